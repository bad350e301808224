// Stand-in for Minecraft's Frustum: the part of the world the camera sees, tested against boxes.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;
    private final Vec3 camera;

    /**
     * The camera is fixed here when the frustum is made, while the game's Frustum takes it later
     * through prepare.
     */
    public Frustum(Matrix4f view, Matrix4f projection, Vec3 camera) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(view));
        this.camera = camera;
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab((float) (box.minX - camera.x), (float) (box.minY - camera.y), (float) (box.minZ - camera.z),
                (float) (box.maxX - camera.x), (float) (box.maxY - camera.y), (float) (box.maxZ - camera.z));
    }

    public boolean m_113029_(AABB box) {
        return isVisible(box);
    }
}
