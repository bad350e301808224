// Stand-in for Minecraft's Camera: where the view is, at the eyes of the entity it follows, and which way it faces.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;
    private boolean initialized;

    /**
     * Puts the view at the entity's eyes in first person only; Minecraft's setup also takes the
     * level and can place a detached third-person view.
     */
    public void setup(Entity entity, float partialTick) {
        position = new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        rotation.rotationYXZ((float) Math.toRadians(-entity.getYRot()), (float) Math.toRadians(entity.getXRot()), 0.0F);
        initialized = true;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLeftVector() {
        return rotation.transform(new Vector3f(1.0F, 0.0F, 0.0F));
    }

    public Vector3f getUpVector() {
        return rotation.transform(new Vector3f(0.0F, 1.0F, 0.0F));
    }

    public boolean isInitialized() {
        return initialized;
    }
}
