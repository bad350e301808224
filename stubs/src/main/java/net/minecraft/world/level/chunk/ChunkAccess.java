// Stand-in for Minecraft's ChunkAccess: a chunk's blocks, the structure starts generation put in it and its references
// to starts nearby.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final DimensionType type;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<Structure, LongSet> references = new LinkedHashMap<>();
    private ChunkStatus status = ChunkStatus.EMPTY;
    // Allocated once the chunk's terrain is filled in.
    private BlockState[] blocks;

    /**
     * Chunks made this way get overworld heights, -64 up to 320 exclusive; Minecraft's ChunkAccess
     * has no such constructor and is given its height.
     */
    public ChunkAccess(ChunkPos pos) {
        this(pos, DimensionType.OVERWORLD);
    }

    protected ChunkAccess(ChunkPos pos, DimensionType type) {
        this.pos = pos;
        this.type = type;
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Override
    public int getMinBuildHeight() {
        return type.minY();
    }

    @Override
    public int getHeight() {
        return type.height();
    }

    public int getMinSection() {
        return getMinBuildHeight() >> 4;
    }

    public ChunkStatus getStatus() {
        return status;
    }

    public void setStatus(ChunkStatus status) {
        this.status = status;
    }

    private int index(BlockPos pos) {
        int y = pos.getY() - getMinBuildHeight();
        return y < 0 || y >= getHeight() || blocks == null ? -1 : (y << 8) | (pos.getZ() & 15) << 4 | (pos.getX() & 15);
    }

    public BlockState getBlockState(BlockPos pos) {
        int index = index(pos);
        return index < 0 ? Blocks.AIR.defaultBlockState() : blocks[index];
    }

    /**
     * Takes no moving flag and returns nothing, unlike Minecraft's, which returns the state it
     * replaced.
     */
    public void setBlockState(BlockPos pos, BlockState state) {
        if (blocks == null) {
            blocks = new BlockState[getHeight() << 8];
            java.util.Arrays.fill(blocks, Blocks.AIR.defaultBlockState());
        }
        int index = index(pos);
        if (index >= 0) {
            blocks[index] = state;
        }
    }

    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    /**
     * Hands out the live map; Minecraft returns it wrapped as unmodifiable.
     */
    public Map<Structure, StructureStart> getAllStarts() {
        return starts;
    }

    public Map<Structure, StructureStart> m_6633_() {
        return getAllStarts();
    }

    public void addReferenceForStructure(Structure structure, long startChunk) {
        references.computeIfAbsent(structure, key -> new LongOpenHashSet()).add(startChunk);
    }

    public Map<Structure, LongSet> getAllReferences() {
        return references;
    }

    public Map<Structure, LongSet> m_62769_() {
        return getAllReferences();
    }
}
