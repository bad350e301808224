// Stand-in for Minecraft's StructurePieceType: the registered kind of a structure piece.
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceType {
}
