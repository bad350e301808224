/*
 * Registers the mod's two structure types under the touhou_little_maid_spell namespace, so
 * structures named in data can be decoded through their codecs.
 */
package com.github.pelriria.maidspell.worldgen;

import com.github.pelriria.maidspell.worldgen.structure.OptionalModTemplateStructure;
import com.github.pelriria.maidspell.worldgen.structure.StellarEndshoreStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's structure types; its deferred register is attached to the mod event bus in MaidSpellMod.
 */
public class MaidSpellStructures {
	public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
			DeferredRegister.create(Registries.STRUCTURE_TYPE, "touhou_little_maid_spell");

	/**
	 * The outer supplier runs at registration; the inner lambda is the StructureType itself, whose
	 * only job is returning the codec.
	 */
	public static final RegistryObject<StructureType<OptionalModTemplateStructure>> OPTIONAL_MOD_TEMPLATE =
			STRUCTURE_TYPES.register("optional_mod_template", () -> () -> OptionalModTemplateStructure.CODEC);

	public static final RegistryObject<StructureType<StellarEndshoreStructure>> STELLAR_ENDSHORE =
			STRUCTURE_TYPES.register("stellar_endshore", () -> () -> StellarEndshoreStructure.CODEC);
}
