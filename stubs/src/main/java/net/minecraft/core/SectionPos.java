// Stand-in for Minecraft's SectionPos: a 16-block cube of a chunk, in section coordinates.
package net.minecraft.core;

import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * This is a record here, whereas the game's SectionPos extends Vec3i.
 */
public record SectionPos(int x, int y, int z) {
    public static SectionPos of(BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int m_123171_(int block) {
        return blockToSectionCoord(block);
    }

    public static SectionPos bottomOf(ChunkAccess chunk) {
        return new SectionPos(chunk.getPos().x, chunk.getMinSection(), chunk.getPos().z);
    }

    public static SectionPos m_175562_(ChunkAccess chunk) {
        return bottomOf(chunk);
    }
}
