/*
 * Renders a palm black hole in two modes of one class: attached to the boss's hand through
 * renderAtLocator, and as a free entity. A static weak map carries the latest hand pose for each
 * hole from rememberLocator to translateToCenter. When no pose is near release, translateToCenter
 * builds a top pose at the entity's position. The entity render also adds a pulsing warning ring
 * during the warning window. From IMPACT_TICK it adds two shock rings that fade out over 28 ticks.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.pelriria.maidspell.compat.irons_spellbooks.client.animation.PalmBlackHoleReleasePose;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleLocatorPose;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleTimeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Keeps the ordinary black hole effect, but places it at the remembered
 * hand-locator transform of the casting boss when one is available.
 */
public class PalmBlackHoleRenderer extends SupernovaBlackHoleRenderer<PalmBlackHoleEntity> {
    /**
     * Shared by all renderer instances and keyed weakly, so a hole's pose is dropped once the hole
     * entity is no longer referenced.
     */
    private static final Map<PalmBlackHoleEntity, PalmBlackHoleReleasePose> LOCATOR_POSES = new WeakHashMap<>();

    /**
     * True only inside renderAtLocator, where it switches modelScale and translateToCenter to hand
     * mode.
     */
    private boolean locatorRender;

    public PalmBlackHoleRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected float modelScale(PalmBlackHoleEntity entity, float partialTick) {
        if (locatorRender) {
            return 1.6F;
        }
        float age = entity.visualAge(partialTick);
        // Drawn freely only from TOP_TICK until IMPACT_TICK: earlier the layer draws it in the
        // hand, and after impact only the waves remain.
        return age >= PalmBlackHoleTimeline.TOP_TICK && age < PalmBlackHoleTimeline.IMPACT_TICK ? 1.6F : 0.0F;
    }

    @Override
    protected void translateToCenter(PalmBlackHoleEntity entity, float partialTick, PoseStack poseStack) {
        if (locatorRender) {
            // In hand mode the pose stack already sits at the locator, so no move is applied.
            return;
        }
        PalmBlackHoleReleasePose locatorPose = LOCATOR_POSES.get(entity);
        // Falls back to a pose built at the top point, at the entity's position lifted by its
        // visual height at TOP_TICK.
        if (locatorPose == null || !locatorPose.isNearRelease()) {
            locatorPose = new PalmBlackHoleReleasePose(PalmBlackHoleTimeline.TOP_TICK,
                    new Vector3d(entity.m_20185_(), entity.m_20186_() + entity.visualHeight(PalmBlackHoleTimeline.TOP_TICK), entity.m_20189_()),
                    PalmBlackHoleLocatorPose.topPose(entity.releaseYaw()));
        }
        Vector3d center = locatorPose.centerAt(entity.visualAge(partialTick),
                new Vector3d(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        // Turns the world center into an offset from the interpolated entity position. For
        // example, a center y of 65.5 with the entity at 64.0 moves up by 1.5.
        poseStack.m_85837_(
                center.x - Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                center.y - Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                center.z - Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
        poseStack.m_252781_(locatorPose.rotation());
        Vector3f scale = locatorPose.scale();
        poseStack.m_85841_(scale.x, scale.y, scale.z);
    }

    public void renderAtLocator(PalmBlackHoleEntity entity, float partialTick,
                                PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.locatorRender = true;
        // The finally block resets the flag even if rendering throws, so later free renders are
        // not left stuck in hand mode.
        try {
            super.m_7392_(entity, 0.0F, partialTick, poseStack, bufferSource, packedLight);
        } finally {
            this.locatorRender = false;
        }
    }

    /**
     * Converts the hand transform, relative to the boss pose, into a world pose. It stores that
     * pose with the current visual age for the hole's later free render.
     */
    static void rememberLocator(PalmBlackHoleEntity entity, Matrix4f entityToSourceLocator,
                                LivingEntity source, float entityRenderScale, float partialTick) {
        // This mirrors the body's render transform: a 0.01 lift, then rotation by 180 minus the
        // interpolated body yaw in radians (yaw 90 gives 90°), then the maid scale. It holds no
        // world position; the center below adds that.
        Matrix4f sourceToWorld = new Matrix4f()
                .translate(0.0F, 0.01F, 0.0F)
                .rotateY((180.0F - Mth.m_14189_(partialTick, source.f_20884_, source.f_20883_)) * 0.017453292F)
                .scale(entityRenderScale)
                .mul(entityToSourceLocator);
        // The translation of the combined matrix is the hand's offset from the boss's feet.
        Vector3f localCenter = sourceToWorld.getTranslation(new Vector3f());
        Vector3d center = new Vector3d(
                Mth.m_14139_(partialTick, source.f_19790_, source.m_20185_()) + localCenter.x,
                Mth.m_14139_(partialTick, source.f_19791_, source.m_20186_()) + localCenter.y,
                Mth.m_14139_(partialTick, source.f_19792_, source.m_20189_()) + localCenter.z);
        LOCATOR_POSES.put(entity, new PalmBlackHoleReleasePose(entity.visualAge(partialTick), center, sourceToWorld));
    }

    @Override
    public void m_7392_(PalmBlackHoleEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        float age = entity.visualAge(partialTick);
        if (PalmBlackHoleTimeline.isWarningActive(age)) {
            // Pulse swings between 0 and 1 at 0.35 radians per tick. At the warning start, sin(0)
            // gives 0.5, so brightness is 0.65 + 0.15 = 0.80.
            float pulse = 0.5F + 0.5F * Mth.m_14031_((age - PalmBlackHoleTimeline.WARNING_START_TICK) * 0.35F);
            float radius = PalmBlackHoleTimeline.BLAST_RADIUS;
            VertexConsumer warning = bufferSource.m_6299_(SupernovaBlackHoleRenderType.GLOW);
            drawWave(poseStack, warning, radius, 0.12F, 0.65F + pulse * 0.30F, 1.0F);
            // Returning here keeps the warning ring and the shock rings from ever drawing in the
            // same frame.
            return;
        }
        if (age < PalmBlackHoleTimeline.IMPACT_TICK) {
            return;
        }
        float radius = PalmBlackHoleTimeline.waveRadius(age);
        // The fade drops linearly: 14 ticks after impact gives 0.5, and from 28 ticks on it gives
        // 0.
        float fade = Math.max(0.0F, 1.0F - (age - PalmBlackHoleTimeline.IMPACT_TICK) / 28.0F);
        VertexConsumer shock = bufferSource.m_6299_(SupernovaBlackHoleRenderType.GLOW);
        drawWave(poseStack, shock, radius, 0.15F, 0.70F, fade);
        // A second, dimmer and lower ring at 87% of the radius gives the shock wave an inner edge.
        drawWave(poseStack, shock, radius * 0.87F, 0.07F, 0.35F, fade);
    }

    private static void drawWave(PoseStack poseStack, VertexConsumer consumer, float radius,
                                 float y, float rgb, float alpha) {
        // There are 96 segments of 3.75 degrees each around the full circle.
        int segments = 96;
        for (int i = 0; i < segments; ++i) {
            double theta0 = i * Math.PI * 2.0 / segments;
            double theta1 = (i + 1) * Math.PI * 2.0 / segments;
            // The band is 0.6 wide, and for radii under 0.6 the inner edge stays at 0, so the band
            // becomes a filled disc.
            float inner = Math.max(0.0F, radius - 0.6F);
            float[][] ring = {
                    {inner, (float) theta0}, {radius, (float) theta0},
                    {radius, (float) theta1}, {inner, (float) theta1}
            };
            // Each quad is emitted twice, the second time in reverse order with a downward normal,
            // so the ring shows from above and below.
            for (int side = 0; side < 2; ++side) {
                for (int k = 0; k < 4; ++k) {
                    float[] vertex = ring[side == 0 ? k : 3 - k];
                    // Alpha is folded into the color channels while the alpha channel stays at 1.
                    // A full packed light of 15728880 keeps the ring unlit by the world.
                    consumer.m_252986_(poseStack.m_85850_().m_252922_(),
                                    vertex[0] * Mth.m_14089_(vertex[1]), y,
                                    vertex[0] * Mth.m_14031_(vertex[1]))
                            .m_85950_(rgb * 0.80F * alpha, rgb * 0.45F * alpha,
                                    rgb * alpha, 1.0F)
                            .m_7421_(0.045F, 0.411F)
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(15728880)
                            .m_5601_(0.0F, side == 0 ? 1.0F : -1.0F, 0.0F)
                            .m_5752_();
                }
            }
        }
    }
}
