// Stand-in for Minecraft's Feature: something world-gen places into a level around an origin.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelWriter;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    public abstract boolean place(FeaturePlaceContext<FC> context);

    protected void setBlock(LevelWriter level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
    }

    // The first position at or below pos whose block is not air, or null when there is none.
    protected static BlockPos floorBelow(WorldGenLevel level, BlockPos pos) {
        for (BlockPos at = pos; at.getY() >= level.getMinBuildHeight(); at = at.below()) {
            if (!level.getBlockState(at).isAir()) {
                return at;
            }
        }
        return null;
    }
}
