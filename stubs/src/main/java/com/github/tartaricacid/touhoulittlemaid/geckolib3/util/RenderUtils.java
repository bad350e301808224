// Stand-in for the maid mod's bundled RenderUtils: a pose stack moved along a chain of bones, root first, to the last
// bone's pivot, each bone posed about its pivot (X mirrored, pixels to blocks).
package com.github.tartaricacid.touhoulittlemaid.geckolib3.util;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class RenderUtils {
    private RenderUtils() {
    }

    public static void prepMatrixForLocator(PoseStack poseStack, List<AnimatedGeoBone> bones) {
        for (int i = 0; i < bones.size(); i++) {
            AnimatedGeoBone bone = bones.get(i);
            Vector3f pivot = new Vector3f(bone.geoBone().pivot()).mul(-1.0F, 1.0F, 1.0F).div(16.0F);
            Vector3f position = new Vector3f(bone.position()).mul(-1.0F, 1.0F, 1.0F).div(16.0F);
            Vector3f rotation = new Vector3f(bone.geoBone().rotation()).add(bone.rotation()).mul(-1.0F, -1.0F, 1.0F).mul((float) Math.PI / 180.0F);
            poseStack.translate(position.x + pivot.x, position.y + pivot.y, position.z + pivot.z);
            poseStack.mulPose(new Quaternionf().rotationZYX(rotation.z, rotation.y, rotation.x));
            poseStack.scale(bone.scale().x, bone.scale().y, bone.scale().z);
            if (i + 1 < bones.size()) {
                poseStack.translate(-pivot.x, -pivot.y, -pivot.z);
            }
        }
    }
}
