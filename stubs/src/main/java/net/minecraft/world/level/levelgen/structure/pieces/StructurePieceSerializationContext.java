// Stand-in for Minecraft's StructurePieceSerializationContext: what reading a saved piece needs.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public record StructurePieceSerializationContext(RegistryAccess registryAccess, StructureTemplateManager structureTemplateManager) {
    public StructureTemplateManager f_226956_() {
        return structureTemplateManager;
    }
}
