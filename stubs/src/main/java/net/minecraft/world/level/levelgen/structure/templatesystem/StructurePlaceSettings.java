// Stand-in for Minecraft's StructurePlaceSettings: how a template is turned and clipped when placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Only a rotation and a clipping box are kept, while Minecraft's settings also carry a mirror, a
 * pivot and processors.
 */
public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private BoundingBox boundingBox;

    public StructurePlaceSettings setRotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings m_74379_(Rotation rotation) {
        return setRotation(rotation);
    }

    public Rotation getRotation() {
        return rotation;
    }

    public StructurePlaceSettings setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
