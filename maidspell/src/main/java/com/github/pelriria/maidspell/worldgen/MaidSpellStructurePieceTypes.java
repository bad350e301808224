package com.github.pelriria.maidspell.worldgen;

import com.github.pelriria.maidspell.worldgen.structure.GroundedTemplatePiece;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's structure piece types; each reads a saved piece back. Attached to the mod event bus in MaidSpellMod.
 */
public class MaidSpellStructurePieceTypes {
	public static final DeferredRegister<StructurePieceType> PIECE_TYPES =
			DeferredRegister.create(Registries.STRUCTURE_PIECE, "touhou_little_maid_spell");

	public static final RegistryObject<StructurePieceType> GROUNDED_TEMPLATE =
			PIECE_TYPES.register("grounded_template", () -> GroundedTemplatePiece::new);
}
