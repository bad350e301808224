/*
 * Abstract GeckoLib entity renderer for the supernova black hole. Subclasses supply the scale and
 * the offset to its center; each frame draws the model with DISK, and the glow layer then redraws
 * it with GLOW. While walking the bones it keeps two fields, restored after each bone, that record
 * whether the glow pass is running and whether the current bone is a disk tile. Cubes of tile
 * bones are swapped for wedge-clipped copies cached per cube. The core bone is drawn with CORE and
 * left out of the glow, and downward faces glow brighter.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.pelriria.maidspell.client.model.item.StarEquipmentGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public abstract class SupernovaBlackHoleRenderer<T extends Entity & GeoAnimatable>
        extends GeoEntityRenderer<T> {
    private static final ResourceLocation MODEL = new ResourceLocation("touhou_little_maid_spell",
            "geo/supernova_black_hole.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("touhou_little_maid_spell",
            "textures/entity/companion_black_hole/supernova.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("touhou_little_maid_spell",
            "animations/supernova_black_hole.animation.json");
    private static final Color MODEL_COLOR = Color.ofRGB(0.65F, 0.65F, 0.65F);

    /**
     * True only while a bone is being drawn in the GLOW pass; createVerticesOfQuad reads it.
     */
    private boolean renderingGlow;
    /**
     * Holds the current bone when its name starts with ysmGlowbone and null otherwise. renderCube
     * clips only while it is set, so a tile's child bones are not clipped unless they are tiles
     * themselves.
     */
    private GeoBone diskTileBone;
    /**
     * Maps each original cube to its clipped copy, which is built once. Weak keys let an entry
     * drop once its original cube is no longer referenced elsewhere.
     */
    private final Map<GeoCube, GeoCube> diskMeshes = new WeakHashMap<>();

    protected SupernovaBlackHoleRenderer(EntityRendererProvider.Context context) {
        super(context, new StarEquipmentGeoModel<>(MODEL, TEXTURE, ANIMATION));
        f_114477_ = 0.0F;
        addRenderLayer(new SupernovaBlackHoleGlowLayer<>(this));
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        float scale = modelScale(entity, partialTick);
        // A zero or negative scale skips all drawing, including the glow layer that super would
        // run.
        if (scale <= 0.0F) {
            return;
        }

        poseStack.m_85836_();
        // Translation comes before scaling, so the model scales about the center the subclass
        // picks rather than the entity origin; the world light argument is replaced by the
        // constant passed to super.
        translateToCenter(entity, partialTick, poseStack);
        poseStack.m_85841_(scale, scale, scale);
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, 15728880);
        poseStack.m_85849_();
    }

    @Override
    public RenderType getRenderType(T entity, ResourceLocation texture,
                                    MultiBufferSource buffers, float partialTick) {
        return SupernovaBlackHoleRenderType.DISK;
    }

    @Override
    public Color getRenderColor(T entity, float partialTick, int light) {
        return MODEL_COLOR;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, T entity, GeoBone bone, RenderType renderType,
                                  MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender,
                                  float partialTick, int light, int overlay, float red, float green,
                                  float blue, float alpha) {
        // Returning here in the glow pass also skips the core's child bones. In the other passes
        // the core switches to CORE, with a buffer fetched for that type.
        if (bone.getName().equals("blackholecore")) {
            if (renderType == SupernovaBlackHoleRenderType.GLOW) {
                return;
            }
            renderType = SupernovaBlackHoleRenderType.CORE;
            buffer = buffers.m_6299_(renderType);
        }

        // Both fields are saved and then restored in finally because super recurses into child
        // bones, which overwrite them. This way the caller's values hold again once this bone is
        // done, even if drawing throws.
        boolean previousGlow = renderingGlow;
        GeoBone previousDiskTile = diskTileBone;
        renderingGlow = renderType == SupernovaBlackHoleRenderType.GLOW;
        diskTileBone = bone.getName().startsWith("ysmGlowbone") ? bone : null;
        try {
            super.renderRecursively(poseStack, entity, bone, renderType, buffers, buffer, isReRender,
                    partialTick, light, overlay, red, green, blue, alpha);
        } finally {
            renderingGlow = previousGlow;
            diskTileBone = previousDiskTile;
        }
    }

    @Override
    public void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer,
                           int light, int overlay, float red, float green, float blue, float alpha) {
        if (diskTileBone != null) {
            GeoBone tileBone = diskTileBone;
            // The pivot is divided by 16 to match the units of cubeTransform in the mesh class.
            // The center is read from the bone on first use only; later calls for the same cube
            // reuse the cached mesh.
            cube = diskMeshes.computeIfAbsent(cube,
                    original -> SupernovaBlackHoleDiskMesh.clip(original,
                            tileBone.getPivotX() / 16.0F, tileBone.getPivotZ() / 16.0F));
        }
        super.renderCube(poseStack, cube, buffer, light, overlay, red, green, blue, alpha);
    }

    @Override
    public void createVerticesOfQuad(GeoQuad quad, Matrix4f pose, Vector3f normal,
                                     VertexConsumer buffer, int light, int overlay, float red,
                                     float green, float blue, float alpha) {
        // Clipped tile triangles keep their face's direction, so disk-tile undersides also get the
        // brighter tint; in other passes the colours pass through unchanged.
        if (renderingGlow && quad.direction() == Direction.DOWN) {
            red = green = blue = SupernovaBlackHoleGlowLayer.UNDERSIDE_GLOW_INTENSITY;
        }
        super.createVerticesOfQuad(quad, pose, normal, buffer, light, overlay, red, green, blue, alpha);
    }

    /** Applies no entity rotation; the model's own transforms are used as they are. */
    @Override
    protected void applyRotations(T entity, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick) {
    }

    /** Returns the entity-specific model scale. */
    protected abstract float modelScale(T entity, float partialTick);

    /** Translates from the entity origin to the black-hole center. */
    protected abstract void translateToCenter(T entity, float partialTick, PoseStack poseStack);
}
