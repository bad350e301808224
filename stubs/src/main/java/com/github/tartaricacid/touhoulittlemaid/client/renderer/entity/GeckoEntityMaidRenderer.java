// Stand-in for the maid mod's GeckoEntityMaidRenderer: draws a mob with a maid model of the loaded packs, lifted a
// little, turned to its body's yaw and scaled as the model asks; the frame's animation is set up first, each bone's
// cubes are drawn as plain boxes, then the layers.
package com.github.tartaricacid.touhoulittlemaid.client.renderer.entity;

import com.github.tartaricacid.touhoulittlemaid.client.entity.GeckoMaidEntity;
import com.github.tartaricacid.touhoulittlemaid.client.resource.CustomPackLoader;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.event.predicate.AnimationEvent;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.molang.context.AnimationContext;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.GeoLayerRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.IGeoEntityRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.util.RenderUtils;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GeckoEntityMaidRenderer<T extends Mob> extends EntityRenderer<T> implements IGeoEntityRenderer<T> {
    private static final int[][] BOX_FACES = {{0, 2, 6, 4}, {5, 7, 3, 1}, {0, 4, 5, 1}, {6, 2, 3, 7}, {1, 3, 2, 0}, {4, 6, 7, 5}};

    private final String modelId;
    private final List<GeoLayerRenderer<T, ?>> layers = new ArrayList<>();
    private final Map<T, GeckoMaidEntity<T>> geoEntities = new WeakHashMap<>();

    public GeckoEntityMaidRenderer(EntityRendererProvider.Context context, String modelId) {
        super(context);
        this.modelId = modelId;
    }

    public void addLayer(GeoLayerRenderer<T, ?> layer) {
        layers.add(layer);
    }

    @Override
    public GeckoMaidEntity<T> getGeoEntity(T entity) {
        return geoEntities.computeIfAbsent(entity, ignored -> new GeckoMaidEntity<>(entity, CustomPackLoader.getInfo(modelId), CustomPackLoader.getModel(modelId)));
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return getGeoEntity(entity).getMaidInfo().texture();
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        GeckoMaidEntity<T> geoEntity = getGeoEntity(entity);
        geoEntity.setCustomAnimations(new AnimationContext(), new AnimationEvent(partialTick));
        float scale = geoEntity.getMaidInfo().getRenderEntityScale();
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.01F, 0.0F);
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - Mth.lerp(partialTick, entity.yBodyRotO, entity.yBodyRot))));
        poseStack.scale(scale, scale, scale);
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutoutNoCull(m_5478_(entity)));
        AnimatedGeoModel model = geoEntity.getCurrentModel();
        for (AnimatedGeoBone bone : model.bones().values()) {
            List<AnimatedGeoBone> chain = new ArrayList<>();
            for (AnimatedGeoBone link = bone; link != null; link = link.geoBone().parent() == null ? null : model.bones().get(link.geoBone().parent().name())) {
                chain.add(0, link);
            }
            poseStack.pushPose();
            RenderUtils.prepMatrixForLocator(poseStack, chain);
            poseStack.translate(bone.geoBone().pivot().x / 16.0F, -bone.geoBone().pivot().y / 16.0F, -bone.geoBone().pivot().z / 16.0F);
            bone.geoBone().cubes().forEach(cube -> drawBox(buffer, poseStack.last().pose(), cube));
            poseStack.popPose();
        }
        for (GeoLayerRenderer<T, ?> layer : layers) {
            // Limb swing, limb swing amount, head yaw and head pitch are always passed to the
            // layers as 0 in this stub, unlike a geckolib entity renderer, which works them out
            // from the entity's movement and head turn each frame.
            layer.render(poseStack, buffers, light, entity, 0.0F, 0.0F, partialTick, entity.tickCount + partialTick, 0.0F, 0.0F);
        }
        poseStack.popPose();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
    }

    // A cube given as origin and size in pixels, X mirrored; each face takes the whole texture here.
    private static void drawBox(VertexConsumer buffer, Matrix4f pose, float[] cube) {
        float[] xs = {-(cube[0] + cube[3]) / 16.0F, -cube[0] / 16.0F};
        float[] ys = {cube[1] / 16.0F, (cube[1] + cube[4]) / 16.0F};
        float[] zs = {cube[2] / 16.0F, (cube[2] + cube[5]) / 16.0F};
        float[][] uvs = {{0.0F, 0.0F}, {0.0F, 1.0F}, {1.0F, 1.0F}, {1.0F, 0.0F}};
        for (int[] face : BOX_FACES) {
            for (int i = 0; i < 4; i++) {
                int corner = face[i];
                buffer.addVertex(pose, xs[corner & 1], ys[corner >> 1 & 1], zs[corner >> 2 & 1]).setColor(-1).setUv(uvs[i][0], uvs[i][1]);
            }
        }
    }
}
