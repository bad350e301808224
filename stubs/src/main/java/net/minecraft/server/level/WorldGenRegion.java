// Stand-in for Minecraft's WorldGenRegion: the chunks around one that is being generated: blocks of the 3x3 around
// it, structure starts of those within 8 chunks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;

public class WorldGenRegion implements WorldGenLevel {
    private static final int STARTS_RADIUS = 8;

    private final ServerLevel level;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center) {
        this.level = level;
        this.center = center;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    public ChunkPos getCenter() {
        return center;
    }

    public ChunkPos m_143488_() {
        return getCenter();
    }

    public long getSeed() {
        return level.getSeed();
    }

    public boolean hasChunk(int x, int z) {
        return center.getChessboardDistance(new ChunkPos(x, z)) <= STARTS_RADIUS;
    }

    public boolean m_7232_(int x, int z) {
        return hasChunk(x, z);
    }

    public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
        // Any chunk at any distance is handed out and generated here, whereas Minecraft's region
        // gives only the chunks it holds.
        return level.getChunkSource().getChunk(x, z, status, true);
    }

    public ChunkAccess m_46819_(int x, int z, ChunkStatus status) {
        return getChunk(x, z, status);
    }

    // Blocks are read and written only in the 3x3 chunks, as they stand, without generating them further.
    private ChunkAccess writable(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        return center.getChessboardDistance(chunk) <= 1 ? getChunk(chunk.x, chunk.z, ChunkStatus.EMPTY) : null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        ChunkAccess chunk = writable(pos);
        // A block beyond the 3x3 reads as air here, whereas Minecraft's region throws for a chunk
        // it does not hold.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        ChunkAccess chunk = writable(pos);
        if (chunk == null || pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) {
            return false;
        }
        chunk.setBlockState(pos, state);
        return true;
    }

    @Override
    public DimensionType dimensionType() {
        return level.dimensionType();
    }

    @Override
    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }
}
