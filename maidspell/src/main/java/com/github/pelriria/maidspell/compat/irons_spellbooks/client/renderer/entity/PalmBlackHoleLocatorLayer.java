/*
 * Draws a casting boss's palm black holes at the hand locator bone of its animated model. The
 * render method returns early unless the entity is a MagicalWinefoxBossEntity that is casting, its
 * model is animated and the "Blackhole" bone is visibly scaled. It then builds the bone chain and,
 * for each of the boss's own holes younger than TOP_TICK, works out the locator transform relative
 * to the boss pose. It stores that transform through PalmBlackHoleRenderer.rememberLocator, which
 * the hole's entity renderer reads back later, and draws the hole in place.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.GeoLayerRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.IGeoEntityRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.render.built.GeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.util.RenderUtils;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleTimeline;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Mob;

import org.joml.Matrix4f;

/**
 * Renders the boss's palm black holes at the "Blackhole" locator bone of the
 * animated model, using RenderUtils to apply the bone hierarchy transform.
 */
public class PalmBlackHoleLocatorLayer<T extends Mob, R extends IGeoEntityRenderer<T>> extends GeoLayerRenderer<T, R> {
    /**
     * Kept so copy can build a new layer with its own black hole renderer.
     */
    private final EntityRendererProvider.Context context;
    private final PalmBlackHoleRenderer blackHoleRenderer;

    public PalmBlackHoleLocatorLayer(R entityRenderer, EntityRendererProvider.Context context) {
        super(entityRenderer);
        this.context = context;
        // Each layer owns its renderer because the locator-mode flag lives on the renderer
        // instance.
        this.blackHoleRenderer = new PalmBlackHoleRenderer(context);
    }

    public GeoLayerRenderer<T, R> copy(R renderer) {
        return new PalmBlackHoleLocatorLayer<>(renderer, this.context);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       T entity, float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Holes are drawn in the hand only while the boss reports an active palm cast.
        if (!(entity instanceof MagicalWinefoxBossEntity witch) || !witch.isCastingPalmBlackHole()) {
            return;
        }
        if (!(this.getLocationModel(entity) instanceof AnimatedGeoModel model)) {
            return;
        }
        AnimatedGeoBone locator = model.bones().get("Blackhole");
        // A scale at or below 0.0001 counts as hidden, so an animation can hide the hole by
        // shrinking the bone to zero.
        if (locator == null || locator.getScaleX() <= 0.0001F) {
            return;
        }
        // Collect the locator bone and its ancestors, root first.
        List<AnimatedGeoBone> locatorBones = new ArrayList<>();
        AnimatedGeoBone current = locator;
        while (current != null) {
            locatorBones.add(current);
            GeoBone parent = current.geoBone().parent();
            // The parent is looked up by name among the animated bones, and a parent with no
            // animated match ends the chain.
            current = parent == null ? null : model.bones().get(parent.name());
        }
        Collections.reverse(locatorBones);
        // Only holes within the boss's bounding box grown by 48 blocks that belong to this boss
        // are drawn.
        for (PalmBlackHoleEntity blackHole : entity.m_9236_().m_6443_(
                PalmBlackHoleEntity.class,
                entity.m_20191_().m_82400_(48.0),
                hole -> hole.belongsTo(entity))) {
            // From TOP_TICK on, the hole's own entity renderer shows it at its release position
            // instead.
            if (blackHole.visualAge(partialTick) >= PalmBlackHoleTimeline.TOP_TICK) {
                continue;
            }
            // Each hole gets its own push and pop, so the locator transform of one hole never
            // carries into the next.
            poseStack.m_85836_();
            // The boss pose is copied before the locator chain changes the top of the stack.
            Matrix4f worldToWitch = new Matrix4f(poseStack.m_85850_().m_252922_());
            RenderUtils.prepMatrixForLocator(poseStack, locatorBones);
            // Locator transform relative to the pose before the bone chain was applied.
            Matrix4f witchToHand = worldToWitch.invert().mul(poseStack.m_85850_().m_252922_());
            // The maid render scale is passed so rememberLocator can rebuild the boss's body
            // transform around the hand offset.
            PalmBlackHoleRenderer.rememberLocator(blackHole, witchToHand, witch,
                    getGeoEntity(entity).getMaidInfo().getRenderEntityScale(), partialTick);
            blackHoleRenderer.renderAtLocator(blackHole, partialTick, poseStack, bufferSource, packedLight);
            poseStack.m_85849_();
        }
    }
}
