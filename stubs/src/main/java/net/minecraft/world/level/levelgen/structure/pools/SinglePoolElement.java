// Stand-in for Minecraft's SinglePoolElement: a pool element that is one structure template.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    private final ResourceLocation location;
    private final StructureTemplatePool.Projection projection;

    public SinglePoolElement(ResourceLocation location, StructureTemplatePool.Projection projection) {
        this.location = location;
        this.projection = projection;
    }

    public ResourceLocation location() {
        return location;
    }

    public StructureTemplate getTemplate(StructureTemplateManager templates) {
        return templates.getOrCreate(location);
    }

    public StructureTemplate m_227299_(StructureTemplateManager templates) {
        return getTemplate(templates);
    }

    @Override
    public Vec3i getSize(StructureTemplateManager templates, Rotation rotation) {
        return getTemplate(templates).getSize(rotation);
    }

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos position, Rotation rotation) {
        return getTemplate(templates).getBoundingBox(new StructurePlaceSettings().setRotation(rotation), position);
    }

    /**
     * Places with no processors and with block flags 2, and the projection is never read;
     * Minecraft's SinglePoolElement also runs the element's processors on placement and uses flags
     * 18.
     */
    @Override
    public boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position, Rotation rotation, BoundingBox box) {
        return getTemplate(templates).placeInWorld(level, position,
                new StructurePlaceSettings().setRotation(rotation).setBoundingBox(box), 2);
    }
}
