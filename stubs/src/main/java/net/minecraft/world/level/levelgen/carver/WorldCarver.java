// Stand-in for Minecraft's WorldCarver: carves caves out of a chunk's terrain (here a short tunnel along x per chunk).
package net.minecraft.world.level.levelgen.carver;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class WorldCarver {
    public static final WorldCarver CAVE = new WorldCarver();

    public boolean carve(ChunkAccess chunk, RandomSource random) {
        ChunkPos pos = chunk.getPos();
        int y = 58 + random.nextInt(6);
        int z = pos.getMinBlockZ() + 2 + random.nextInt(12);
        boolean carved = false;
        for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dy * dy + dz * dz <= 5) {
                        carved |= carveBlock(chunk, new BlockPos(x, y + dy, z + dz));
                    }
                }
            }
        }
        return carved;
    }

    // Carves one block to air; fluids, bedrock and air are left.
    protected boolean carveBlock(ChunkAccess chunk, BlockPos pos) {
        BlockState state = chunk.getBlockState(pos);
        if (state.isAir() || state.is(Blocks.BEDROCK) || !state.getFluidState().isEmpty()) {
            return false;
        }
        chunk.setBlockState(pos, Blocks.AIR.defaultBlockState());
        return true;
    }
}
