// Stand-in for Minecraft's StructureManager: a level's structure starts, found through the chunks that reference them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    public StructureStart getStartForStructure(SectionPos pos, Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }

    public StructureStart m_220512_(SectionPos pos, Structure structure, ChunkAccess chunk) {
        return getStartForStructure(pos, structure, chunk);
    }

    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> filter) {
        // Minecraft returns an immutable list here; this stub's list can be changed by its caller.
        List<StructureStart> starts = new ArrayList<>();
        ChunkAccess chunk = level.getChunk(pos.x, pos.z, ChunkStatus.STRUCTURE_REFERENCES, true);
        for (Map.Entry<Structure, LongSet> entry : chunk.getAllReferences().entrySet()) {
            if (filter.test(entry.getKey())) {
                for (long startChunk : entry.getValue()) {
                    ChunkPos from = new ChunkPos(startChunk);
                    StructureStart start = level.getChunk(from.x, from.z, ChunkStatus.STRUCTURE_STARTS, true)
                            .getStartForStructure(entry.getKey());
                    if (start != null && start.isValid()) {
                        starts.add(start);
                    }
                }
            }
        }
        return starts;
    }

    public List<StructureStart> m_220477_(ChunkPos pos, Predicate<Structure> filter) {
        return startsForStructure(pos, filter);
    }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart start : startsForStructure(new ChunkPos(pos), candidate -> candidate == structure)) {
            if (start.getBoundingBox().isInside(pos)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }

    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        return getStructureAt(pos, structure);
    }

    public void setStartForStructure(SectionPos section, Structure structure, StructureStart start, ChunkAccess chunk) {
        chunk.setStartForStructure(structure, start);
    }

    public void m_220516_(SectionPos section, Structure structure, StructureStart start, ChunkAccess chunk) {
        setStartForStructure(section, structure, start, chunk);
    }

    public void addReferenceForStructure(SectionPos section, Structure structure, long startChunk, ChunkAccess chunk) {
        chunk.addReferenceForStructure(structure, startChunk);
    }

    public void m_220507_(SectionPos section, Structure structure, long startChunk, ChunkAccess chunk) {
        addReferenceForStructure(section, structure, startChunk, chunk);
    }
}
