/*
 * Tells whether a garden candidate chunk has other structures close by, in two ways.
 * hasNearbyStructureAttempt asks the generator's structure state whether a structure set may place
 * within CHUNK_RADIUS. hasExistingNearbyStructure instead loads the surrounding chunks and checks
 * their recorded starts and references through hasOtherStructure.
 */
package com.github.pelriria.maidspell.worldgen;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Checks for other structures within a chunk radius of a garden candidate.
 */
public final class StarfallGardenPlacementGuard {
    /**
     * A radius of 1 covers a 3x3 block of chunks; for candidate (5, -2), x runs 4..6 and z -3..-1.
     */
    private static final int CHUNK_RADIUS = 1;

    private StarfallGardenPlacementGuard() {
    }

    public static boolean hasNearbyStructureAttempt(
            ChunkGeneratorStructureState state,
            Structure garden,
            ChunkPos candidate
    ) {
        for (Holder<StructureSet> holder : state.m_255252_()) {
            StructureSet set = holder.m_203334_();

            // Skip sets that contain nothing but the garden itself.
            boolean onlyGarden = set.f_210003_().stream()
                    .noneMatch(entry -> entry.f_210026_().m_203334_() != garden);
            // An empty set also counts as garden-only, because noneMatch on no entries is true. A
            // set that mixes the garden with other structures is not skipped.
            if (onlyGarden) {
                continue;
            }

            // The first set reporting a possible placement near the candidate ends the search with
            // true.
            if (state.m_254936_(holder,
                    candidate.f_45578_,
                    candidate.f_45579_,
                    CHUNK_RADIUS)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the chunks within CHUNK_RADIUS of the candidate for starts or references of any
     * structure other than the garden.
     */
    public static boolean hasExistingNearbyStructure(
            ServerLevel level,
            Structure garden,
            ChunkPos candidate
    ) {
        // Returns at the first chunk with another structure, so the remaining neighbours are not
        // loaded.
        for (int x = candidate.f_45578_ - CHUNK_RADIUS;
             x <= candidate.f_45578_ + CHUNK_RADIUS;
             ++x) {
            for (int z = candidate.f_45579_ - CHUNK_RADIUS;
                 z <= candidate.f_45579_ + CHUNK_RADIUS;
                 ++z) {
                // Force-loads the neighbouring chunk so its structure data is present.
                ChunkAccess chunk = level.m_6522_(x, z, ChunkStatus.f_62315_, true);
                if (hasOtherStructure(chunk, garden)) {
                    return true;
                }
            }
        }

        return false;
    }

    static boolean hasOtherStructure(ChunkAccess chunk, Structure garden) {
        // Starts count only when they pass m_73603_; references count when their set is non-empty.
        // Comparison is by identity, so only the exact garden instance is excluded.
        return chunk.m_6633_().entrySet().stream()
                .anyMatch(entry -> entry.getKey() != garden && entry.getValue().m_73603_())
                || chunk.m_62769_().entrySet().stream()
                .anyMatch(entry -> entry.getKey() != garden
                        && !entry.getValue().isEmpty());
    }
}
