/*
 * Registers the multi_exclusion_spread placement type under the touhou_little_maid_spell
 * namespace. The entry exists only once the deferred register is attached to the mod event bus.
 */
package com.github.pelriria.maidspell.worldgen;

import com.github.pelriria.maidspell.worldgen.structure.MultiExclusionSpreadPlacement;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class MaidSpellStructurePlacements {
	public static final DeferredRegister<StructurePlacementType<?>> STRUCTURE_PLACEMENTS =
			DeferredRegister.create(Registries.f_256888_, "touhou_little_maid_spell");

	/**
	 * The inner lambda is the StructurePlacementType itself, whose single method returns
	 * MultiExclusionSpreadPlacement's codec.
	 */
	public static final RegistryObject<StructurePlacementType<MultiExclusionSpreadPlacement>> MULTI_EXCLUSION_SPREAD =
			STRUCTURE_PLACEMENTS.register("multi_exclusion_spread", () -> () -> MultiExclusionSpreadPlacement.CODEC);
}
