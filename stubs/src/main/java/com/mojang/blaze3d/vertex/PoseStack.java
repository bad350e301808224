// Stand-in for Minecraft's PoseStack: a stack of transformation matrices, each with its matrix for normals.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Keeps a position matrix and a normal matrix for each pose and applies every transform to the top
 * pose. Unlike Minecraft's PoseStack, an uneven scale gives the normal matrix the plain inverse
 * scale here, without the cube-root normalising that Minecraft applies.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        poses.addLast(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal)));
    }

    public void m_85836_() {
        pushPose();
    }

    public void popPose() {
        poses.removeLast();
    }

    public void m_85849_() {
        popPose();
    }

    public Pose last() {
        return poses.getLast();
    }

    public Pose m_85850_() {
        return last();
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    // Normals follow an uneven scale inversely, and a mirroring even one.
    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        if (x != y || y != z) {
            last().normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        } else if (x < 0.0F) {
            last().normal.scale(-1.0F);
        }
    }

    public void m_85841_(float x, float y, float z) {
        scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    public void m_252781_(Quaternionf rotation) {
        mulPose(rotation);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        private Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix4f m_252922_() {
            return pose();
        }

        public Matrix3f normal() {
            return normal;
        }

        public Matrix3f m_252943_() {
            return normal();
        }
    }
}
