/*
 * Extends vanilla random spread placement with a list of exclusion zones. The parent's spacing,
 * separation and salt grid picks candidate chunks first; then each zone asks the generator state
 * whether its other structure set could place a start within chunk_count chunks. The codec reads
 * the three parent fields plus exclusion_zones, and type() ties instances to their registered
 * placement type so they can be encoded again.
 */
package com.github.pelriria.maidspell.worldgen.structure;

import com.github.pelriria.maidspell.worldgen.MaidSpellStructurePlacements;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * A random spread placement that keeps away from several other structure sets: a chunk is refused when any named set
 * could place a start within that zone's chunk count of it.
 */
public class MultiExclusionSpreadPlacement extends RandomSpreadStructurePlacement {

    /**
     * Out-of-range values fail decoding rather than being clamped: spacing 1 to 4096, separation 0
     * to 4096, salt non-negative.
     */
    public static final Codec<MultiExclusionSpreadPlacement> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.intRange(1, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
                    Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
                    Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(StructurePlacement::salt),
                    ExclusionZone.CODEC.listOf().fieldOf("exclusion_zones").forGetter(placement -> placement.exclusionZones)
            ).apply(instance, MultiExclusionSpreadPlacement::new)
    );

    private final List<ExclusionZone> exclusionZones;

    public MultiExclusionSpreadPlacement(int spacing, int separation, int salt, List<ExclusionZone> exclusionZones) {
        super(spacing, separation, salt);
        this.exclusionZones = exclusionZones;
    }

    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // The grid test runs first, so zone lookups happen only for chunks the plain spread would
        // already pick.
        if (!super.isStructureChunk(state, chunkX, chunkZ)) {
            return false;
        }
        // Zones are checked in list order and the first hit refuses the chunk; an empty list
        // leaves plain random spread.
        for (ExclusionZone zone : this.exclusionZones) {
            if (state.hasStructureChunkInRange(zone.otherSet(), chunkX, chunkZ, zone.chunkCount())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StructurePlacementType<?> type() {
        return MaidSpellStructurePlacements.MULTI_EXCLUSION_SPREAD.get();
    }

    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {
        /**
         * chunk_count ranges from 1 to 16; with 4, a chunk is refused if the other set could start
         * within 4 chunks of it. other_set is read through RegistryFileCodec, so it can be a
         * registry id.
         */
        private static final Codec<ExclusionZone> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        RegistryFileCodec.create(Registries.STRUCTURE_SET).fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                        Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
                ).apply(instance, ExclusionZone::new));
    }
}
