// Stand-in for Minecraft's ChunkPos: the position of a 16x16 column of blocks.
package net.minecraft.world.level;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public static long asLong(int x, int z) {
        return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
    }

    public long toLong() {
        return asLong(x, z);
    }

    public long m_45588_() {
        return toLong();
    }

    public int getChessboardDistance(ChunkPos other) {
        return Math.max(Math.abs(x - other.x), Math.abs(z - other.z));
    }

    public int m_45594_(ChunkPos other) {
        return getChessboardDistance(other);
    }

    public static Stream<ChunkPos> rangeClosed(ChunkPos from, ChunkPos to) {
        // Walks lowest to highest with z varying fastest; Minecraft walks from the first corner
        // toward the second with x varying fastest.
        return IntStream.rangeClosed(Math.min(from.x, to.x), Math.max(from.x, to.x)).boxed()
                .flatMap(x -> IntStream.rangeClosed(Math.min(from.z, to.z), Math.max(from.z, to.z)).mapToObj(z -> new ChunkPos(x, z)));
    }

    public static Stream<ChunkPos> m_45599_(ChunkPos from, ChunkPos to) {
        return rangeClosed(from, to);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int m_45604_() {
        return getMinBlockX();
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int m_45605_() {
        return getMinBlockZ();
    }

    public int getMaxBlockX() {
        return getMinBlockX() + 15;
    }

    public int m_45608_() {
        return getMaxBlockX();
    }

    public int getMaxBlockZ() {
        return getMinBlockZ() + 15;
    }

    public int m_45609_() {
        return getMaxBlockZ();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.x == x && pos.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(toLong());
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
