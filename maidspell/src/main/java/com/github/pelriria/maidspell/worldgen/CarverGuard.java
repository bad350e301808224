/*
 * Records, per thread, the bounding boxes of structures tagged no_carvers among the starts the
 * structure manager reports for one chunk, so carving code can ask whether a position lies near
 * one. Call begin for a chunk before blocked on the same thread, and end afterwards; with no begin
 * in effect, blocked sees an empty list and returns false.
 */
package com.github.pelriria.maidspell.worldgen;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Per-thread registry of carving-exempt structure footprints for the chunk currently being carved.
 */
public final class CarverGuard {

	public static final TagKey<Structure> TAG = TagKey.m_203882_(
			Registries.f_256944_,
			new ResourceLocation("touhou_little_maid_spell", "no_carvers")
	);

	private CarverGuard() {
	}

	private static final int MARGIN = 2;
	private static final int DEPTH = 4;

	private static final ThreadLocal<List<BoundingBox>> PROTECTED = ThreadLocal.withInitial(List::of);

	public static void begin(StructureManager structureManager, RegistryAccess registryAccess, ChunkPos chunkPos) {
		Registry<Structure> structureRegistry = registryAccess.m_175515_(Registries.f_256944_);

		List<BoundingBox> boxes = structureManager.m_220477_(
						chunkPos,
						structure -> structureRegistry.m_263177_(structure).m_203656_(TAG)
				)
				.stream()
				.filter(StructureStart::m_73603_)
				.map(StructureStart::m_73601_)
				.toList();

		PROTECTED.set(boxes);
	}

	public static void end() {
		// Removing the value restores the empty initial list; skipping end leaves this chunk's
		// boxes in effect for the thread's next carve.
		PROTECTED.remove();
	}

	/**
	 * Whether {@code (x, y, z)} lies within MARGIN/DEPTH of a carving-exempt structure's bounding box.
	 * Positions above the box are always covered.
	 */
	public static boolean blocked(int x, int y, int z) {
		for (BoundingBox box : PROTECTED.get()) {
			// The y test has only a lower bound. For a box with low y 60 and x 10..20, positions
			// with y 56 or more and x 8..22 match.
			if (y >= box.m_162396_() - DEPTH
					&& x >= box.m_162395_() - MARGIN && x <= box.m_162399_() + MARGIN
					&& z >= box.m_162398_() - MARGIN && z <= box.m_162401_() + MARGIN) {
				return true;
			}
		}

		return false;
	}
}
