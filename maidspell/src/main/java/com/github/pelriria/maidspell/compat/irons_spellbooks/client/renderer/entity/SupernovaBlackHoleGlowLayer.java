/*
 * Adds a second pass that redraws the whole model with the GLOW render type, a fixed light value
 * and a uniform tint of GLOW_INTENSITY on each colour channel.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

final class SupernovaBlackHoleGlowLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    private static final float GLOW_INTENSITY = 0.16F;
    /**
     * Package-visible because the renderer uses it in place of the tint on downward-facing quads
     * during the glow pass, which makes the underside brighter than the 0.16 used elsewhere.
     */
    static final float UNDERSIDE_GLOW_INTENSITY = 0.4F;

    SupernovaBlackHoleGlowLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T entity, BakedGeoModel model, RenderType renderType,
                       MultiBufferSource buffers, VertexConsumer buffer, float partialTick,
                       int light, int overlay) {
        RenderType glow = SupernovaBlackHoleRenderType.GLOW;
        // The incoming renderType, buffer, light and overlay are ignored, and a buffer is fetched
        // for GLOW itself. The renderer checks for this exact instance to flag the glow pass and
        // to skip the core bone.
        getRenderer().reRender(model, poseStack, buffers, entity, glow, buffers.m_6299_(glow),
                partialTick, 15728880, OverlayTexture.f_118083_,
                GLOW_INTENSITY, GLOW_INTENSITY, GLOW_INTENSITY, 1.0F);
    }
}
