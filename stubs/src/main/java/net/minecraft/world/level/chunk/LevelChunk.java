// Stand-in for Minecraft's LevelChunk: a chunk of a server level (the stand-in keeps every chunk as one).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.dimension.DimensionType;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos, DimensionType type) {
        super(pos, type);
    }
}
