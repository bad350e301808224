// Stand-in for GeckoLib's RenderUtils: moving a pose stack to and from a bone's or cube's pivot, and turning it by
// their rotations.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.state.BoneSnapshot;

public final class RenderUtils {
    private RenderUtils() {
    }

    public static void translateToPivotPoint(PoseStack poseStack, GeoCube cube) {
        Vec3 pivot = cube.pivot();
        poseStack.translate((float) pivot.x / 16.0F, (float) pivot.y / 16.0F, (float) pivot.z / 16.0F);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoCube cube) {
        Vec3 pivot = cube.pivot();
        poseStack.translate((float) -pivot.x / 16.0F, (float) -pivot.y / 16.0F, (float) -pivot.z / 16.0F);
    }

    public static void translateToPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.translate(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.translate(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
    }

    public static void rotateMatrixAroundCube(PoseStack poseStack, GeoCube cube) {
        Vec3 rotation = cube.rotation();
        poseStack.mulPose(new Quaternionf().rotationZYX((float) rotation.z, (float) rotation.y, (float) rotation.x));
    }

    // The bone's pose about its pivot: offset, then rotation and scale.
    public static void prepMatrixForBone(PoseStack poseStack, GeoBone bone) {
        // Reads the rest pose from saveSnapshot, where GeckoLib reads the bone's current animated
        // offset, rotation and scale.
        BoneSnapshot pose = bone.saveSnapshot();
        poseStack.translate(-pose.getOffsetX() / 16.0F, pose.getOffsetY() / 16.0F, pose.getOffsetZ() / 16.0F);
        translateToPivotPoint(poseStack, bone);
        poseStack.mulPose(new Quaternionf().rotationZYX(pose.getRotZ(), pose.getRotY(), pose.getRotX()));
        poseStack.scale(pose.getScaleX(), pose.getScaleY(), pose.getScaleZ());
        translateAwayFromPivotPoint(poseStack, bone);
    }

    // A flat cube's face normal turned inside out points back out.
    public static void fixInvertedFlatCube(GeoCube cube, Vector3f normal) {
        if (normal.x() < 0 && (cube.size().y == 0 || cube.size().z == 0)) {
            normal.mul(-1, 1, 1);
        }
        if (normal.y() < 0 && (cube.size().x == 0 || cube.size().z == 0)) {
            normal.mul(1, -1, 1);
        }
        if (normal.z() < 0 && (cube.size().x == 0 || cube.size().y == 0)) {
            normal.mul(1, 1, -1);
        }
    }
}
