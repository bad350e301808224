// Stand-in for Minecraft's EmptyPoolElement: the pool element that places nothing.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class EmptyPoolElement extends StructurePoolElement {
    public static final EmptyPoolElement INSTANCE = new EmptyPoolElement();
    public static final EmptyPoolElement f_210175_ = INSTANCE;

    private EmptyPoolElement() {
    }

    @Override
    public Vec3i getSize(StructureTemplateManager templates, Rotation rotation) {
        return new Vec3i(0, 0, 0);
    }

    /**
     * The box here is one block at position; Minecraft's EmptyPoolElement throws on this call
     * instead.
     */
    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos position, Rotation rotation) {
        return BoundingBox.fromCorners(position, position);
    }

    @Override
    public boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position, Rotation rotation, BoundingBox box) {
        return true;
    }
}
