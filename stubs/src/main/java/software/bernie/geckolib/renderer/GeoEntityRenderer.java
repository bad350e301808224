// Stand-in for GeckoLib's GeoEntityRenderer: draws an entity's baked model bone by bone, cube by cube, turned to the
// entity's yaw, then its layers.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    private final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return model.getTextureResource(entity);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
        return RenderType.entityCutoutNoCull(texture);
    }

    public Color getRenderColor(T animatable, float partialTick, int light) {
        return Color.WHITE;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // No animations run before drawing, so bones keep their rest pose; GeckoLib animates them
        // each frame before this point.
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        RenderType renderType = getRenderType(entity, m_5478_(entity), buffers, partialTick);
        Color color = getRenderColor(entity, partialTick, light);
        int overlay = OverlayTexture.f_118083_;
        poseStack.pushPose();
        applyRotations(entity, poseStack, entity.tickCount + partialTick, yaw, partialTick);
        VertexConsumer buffer = buffers.getBuffer(renderType);
        for (GeoBone bone : baked.topLevelBones()) {
            renderRecursively(poseStack, entity, bone, renderType, buffers, buffer, false, partialTick, light, overlay,
                    color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat());
        }
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.render(poseStack, entity, baked, renderType, buffers, buffer, partialTick, light, overlay);
        }
        poseStack.popPose();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
    }

    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Only the yaw turn happens here; for living entities GeckoLib also applies shaking, death
        // and sleeping poses.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - rotationYaw)));
    }

    @Override
    public void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource buffers, T animatable, RenderType renderType,
                         VertexConsumer buffer, float partialTick, int light, int overlay, float red, float green, float blue, float alpha) {
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, buffers, buffer, true, partialTick, light, overlay, red, green, blue, alpha);
        }
    }

    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource buffers,
                                  VertexConsumer buffer, boolean isReRender, float partialTick, int light, int overlay,
                                  float red, float green, float blue, float alpha) {
        poseStack.pushPose();
        RenderUtils.prepMatrixForBone(poseStack, bone);
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) {
                renderCube(poseStack, cube, buffer, light, overlay, red, green, blue, alpha);
            }
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) {
                renderRecursively(poseStack, animatable, child, renderType, buffers, buffer, isReRender, partialTick, light, overlay, red, green, blue, alpha);
            }
        }
        poseStack.popPose();
    }

    public void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int light, int overlay,
                           float red, float green, float blue, float alpha) {
        poseStack.pushPose();
        RenderUtils.translateToPivotPoint(poseStack, cube);
        RenderUtils.rotateMatrixAroundCube(poseStack, cube);
        RenderUtils.translateAwayFromPivotPoint(poseStack, cube);
        for (GeoQuad quad : cube.quads()) {
            if (quad != null) {
                Vector3f normal = poseStack.last().normal().transform(new Vector3f(quad.normal()));
                RenderUtils.fixInvertedFlatCube(cube, normal);
                createVerticesOfQuad(quad, poseStack.last().pose(), normal, buffer, light, overlay, red, green, blue, alpha);
            }
        }
        poseStack.popPose();
    }

    public void createVerticesOfQuad(GeoQuad quad, Matrix4f pose, Vector3f normal, VertexConsumer buffer, int light, int overlay,
                                     float red, float green, float blue, float alpha) {
        for (GeoVertex vertex : quad.vertices()) {
            // Overlay, light and normal are never written here, unlike GeckoLib, which gives each
            // vertex all three, so the light, overlay and normal arguments go unused.
            buffer.addVertex(pose, vertex.position().x(), vertex.position().y(), vertex.position().z())
                    .setColor(red, green, blue, alpha).setUv(vertex.texU(), vertex.texV());
        }
    }
}
