// Stand-in for Minecraft's ChunkStatus: the steps a chunk goes through while it is generated, in order.
package net.minecraft.world.level.chunk;

public enum ChunkStatus {
    EMPTY,
    STRUCTURE_STARTS,
    STRUCTURE_REFERENCES,
    NOISE,
    CARVERS,
    FEATURES,
    FULL;

    public static final ChunkStatus f_62315_ = STRUCTURE_STARTS;

    public boolean isOrAfter(ChunkStatus other) {
        return ordinal() >= other.ordinal();
    }
}
