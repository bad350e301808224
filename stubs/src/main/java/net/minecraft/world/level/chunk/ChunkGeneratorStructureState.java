// Stand-in for Minecraft's ChunkGeneratorStructureState: the structure sets of a level and its seed, for placements.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    /**
     * Keeps the sets as given; Minecraft builds this state through factory methods that drop sets
     * with no biome in the biome source.
     */
    public ChunkGeneratorStructureState(long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
        this.levelSeed = levelSeed;
        this.possibleStructureSets = possibleStructureSets;
    }

    public long getLevelSeed() {
        return levelSeed;
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return possibleStructureSets;
    }

    public List<Holder<StructureSet>> m_255252_() {
        return possibleStructureSets();
    }

    // Whether the set's placement picks any chunk within range of (x, z).
    public boolean hasStructureChunkInRange(Holder<StructureSet> set, int x, int z, int range) {
        StructurePlacement placement = set.value().placement();
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                if (placement.isStructureChunk(this, x + dx, z + dz)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean m_254936_(Holder<StructureSet> set, int x, int z, int range) {
        return hasStructureChunkInRange(set, x, z, range);
    }
}
