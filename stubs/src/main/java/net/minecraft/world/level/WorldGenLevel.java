// Stand-in for Minecraft's WorldGenLevel: the blocks of a world that generation reads and writes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public interface WorldGenLevel extends ServerLevelAccessor, LevelWriter, LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    default BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos);
    }

    DimensionType dimensionType();

    default DimensionType m_6042_() {
        return dimensionType();
    }

    RegistryAccess registryAccess();

    default RegistryAccess m_9598_() {
        return registryAccess();
    }

    @Override
    default int getMinBuildHeight() {
        return dimensionType().minY();
    }

    @Override
    default int getHeight() {
        return dimensionType().height();
    }
}
