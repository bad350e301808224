// Stand-in for Minecraft's ChunkStatus: how far a chunk's generation has gone.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus();
    public static final ChunkStatus f_62315_ = STRUCTURE_STARTS;
}
