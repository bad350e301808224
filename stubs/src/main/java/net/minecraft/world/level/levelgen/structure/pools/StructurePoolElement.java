// Stand-in for Minecraft's StructurePoolElement: one entry of a template pool, placed as a piece.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class StructurePoolElement {
    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String template) {
        return projection -> new SinglePoolElement(ResourceLocation.parse(template), projection);
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> m_210526_(String template) {
        return single(template);
    }

    public abstract Vec3i getSize(StructureTemplateManager templates, Rotation rotation);

    public Vec3i m_213577_(StructureTemplateManager templates, Rotation rotation) {
        return getSize(templates, rotation);
    }

    public abstract BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos position, Rotation rotation);

    public BoundingBox m_214015_(StructureTemplateManager templates, BlockPos position, Rotation rotation) {
        return getBoundingBox(templates, position, rotation);
    }

    // Places the element's blocks that fall inside box.
    public abstract boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position, Rotation rotation,
                                  BoundingBox box);
}
