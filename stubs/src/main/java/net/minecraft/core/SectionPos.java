// Stand-in for Minecraft's SectionPos: a 16-block cube of a chunk, by section coordinates.
package net.minecraft.core;

import net.minecraft.world.level.chunk.ChunkAccess;

public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int m_123171_(int block) {
        return blockToSectionCoord(block);
    }

    public static SectionPos bottomOf(ChunkAccess chunk) {
        return new SectionPos(chunk.getPos().x, blockToSectionCoord(chunk.getMinBuildHeight()), chunk.getPos().z);
    }

    public static SectionPos m_175562_(ChunkAccess chunk) {
        return bottomOf(chunk);
    }
}
