/*
 * Draws a spell effect on the client, placing all geometry relative to the entity's position. It
 * shows three spinning seal quads 9 blocks up, seven crystal stars at points the entity supplies,
 * and lock markers around a target fetched by id each frame. It then draws a timed run of per-star
 * strike beams and an aiming line or beam from star 6. While the finale stage is above zero it
 * adds a seven-star figure in front of the target whose edges light in turn or break apart. Every
 * phase is chosen by comparing age (tick count plus partialTicks) with the entity's STRIKE_START,
 * STRIKE_INTERVAL, STRIKE_END, FINAL_BEAM_AGE and SHATTER_AGE constants. All drawing goes through
 * shared helpers: texturedVertex for four-vertex primitives, line for segments, and drawSunbeam
 * with drawBeamHull for beams.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SevenStarGuidanceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.redspace.ironsspellbooks.render.RenderHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SevenStarGuidanceRenderer extends EntityRenderer<SevenStarGuidanceEntity> {
    /**
     * The first three textures are the seal layers; CRYSTAL_FACE skins every octahedron, both the
     * orbiting stars and the finale stars.
     */
    private static final ResourceLocation OUTER_SEAL = texture("outer_seal");
    private static final ResourceLocation INNER_SEAL = texture("inner_seal");
    private static final ResourceLocation CONSTELLATION = texture("constellation");
    private static final ResourceLocation CRYSTAL_FACE = texture("crystal_face");
    /**
     * Used only through BEAM_RENDER_TYPE.
     */
    private static final ResourceLocation BEAM_TEXTURE = new ResourceLocation(
            "irons_spellbooks", "textures/entity/ray/beacon_beam.png");
    /**
     * Static initializers run in textual order, so this must stay below BEAM_TEXTURE or
     * createBeamRenderType would receive null.
     */
    private static final RenderType BEAM_RENDER_TYPE = createBeamRenderType();

    /**
     * One RGB triple per strike index; strike is clamped to 0..6, so these seven rows cover every
     * value it can take.
     */
    private static final float[][] STRIKE_COLORS = {
            {0.42F, 0.24F, 1.00F}, {0.62F, 0.18F, 1.00F}, {0.92F, 0.18F, 1.00F},
            {1.00F, 0.18F, 0.72F}, {1.00F, 0.44F, 0.82F}, {0.78F, 0.58F, 1.00F},
            {1.00F, 0.30F, 0.92F}
    };

    /**
     * Each seal is a square 2 × 10.4 = 20.8 blocks across.
     */
    private static final float SEAL_HALF_EXTENT = 10.4F;

    /**
     * Index triples into the six-vertex arrays from octahedron(): 0 top, 1 bottom, 2..5 around the
     * middle; the first four triangles meet at the top, the last four at the bottom.
     */
    private static final int[][] OCTA_FACES = {
            {0,2,4},{0,4,3},{0,3,5},{0,5,2},{1,4,2},{1,3,4},{1,5,3},{1,2,5}
    };

    // Star layout of the final constellation drawn in front of the target.
    private static final Vec3[] FINAL_STAR_OFFSETS = {
            new Vec3(-2.0, 0.0, 1.5), new Vec3(-0.5, 0.0, 2.0),
            new Vec3(1.0, 0.0, 1.5), new Vec3(1.5, 0.0, 0.0),
            new Vec3(2.5, 0.0, -1.0), new Vec3(3.25, 0.0, -1.5),
            new Vec3(4.0, 0.0, -1.5)
    };

    public SevenStarGuidanceRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0f;
    }

    @Override
    public void m_7392_(SevenStarGuidanceEntity entity, float yaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        // Paired with m_85849_ just before the super call; the matrix read here is handed to every
        // helper below.
        poseStack.m_85836_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Adding partialTicks lets spins and pulses move smoothly between ticks.
        float age = entity.f_19797_ + partialTicks;
        float constellationRotation = getConstellationRotation(entity, age);
        int finaleStage = entity.getFinaleStage();
        // This is the index of the last star whose strike has begun, clamped to -1..6. Math.floor
        // matters here: a plain int cast would turn -0.5 into 0 and light star 0 early. At
        // STRIKE_START + 2.5 × STRIKE_INTERVAL it gives 2, so stars 0–2 show as lit.
        int litThrough = Math.max(-1, Math.min(6, (int) Math.floor((age - SevenStarGuidanceEntity.STRIKE_START) / SevenStarGuidanceEntity.STRIKE_INTERVAL)));
        Vec3 arrayCenter = new Vec3(0, 9, 0);
        // Ramps from 0 to 1 over the first 12 ticks (age 6 gives 0.5) and scales the seal and
        // crystal alpha.
        float formation = Math.min(1F, age / 12F);

        // Seals are drawn only before the finale. The small downward offsets keep the three flat
        // quads at different heights, and the outer and inner layers spin in opposite directions
        // at different rates.
        if (finaleStage == 0) {
            drawSeal(bufferSource, matrix, OUTER_SEAL, arrayCenter.m_82520_(0, -.1, 0), age * .012F, formation * .92F);
            drawSeal(bufferSource, matrix, INNER_SEAL, arrayCenter.m_82520_(0, -.05, 0), -age * .018F, formation * .72F);
            drawSeal(bufferSource, matrix, CONSTELLATION, arrayCenter, constellationRotation, formation * .95F);
        }

        VertexConsumer crystals = bufferSource.m_6299_(RenderType.m_234338_(CRYSTAL_FACE));
        for (int i = 0; i < SevenStarGuidanceEntity.STAR_COUNT; i++) {
            Vec3 point = entity.getRenderStarPoint(i, constellationRotation);
            // Lit stars are larger and white; unlit ones are tinted (0.6, 0.5, 0.8) and fainter.
            // The pulse swings between 0.76 and 1.0, shifted 0.9 rad per star so the stars don't
            // throb together.
            boolean lit = i <= litThrough;
            float pulse = 0.88F + 0.12F * (float) Math.sin(age * 0.18F + i * 0.9F);
            drawOctahedron(crystals, matrix, point, (lit ? 0.48F : 0.32F) * pulse,
                    lit ? 1F : 0.60F, lit ? 1F : 0.50F, lit ? 1F : 0.80F,
                    formation * (lit ? 0.98F : 0.72F), age * 0.055F + i * 0.35F);
        }

        // When this lookup gives null, both the lock markers and the finale are skipped for this
        // frame.
        Entity lockedTarget = entity.m_9236_().m_6815_(entity.getTargetEntityId());
        if (lockedTarget != null) {
            // The target's offset from the entity, raised by half of m_20206_, matching the render
            // space used by every other point.
            Vec3 lockedPoint = lockedTarget.m_20182_().m_82546_(entity.m_20182_())
                    .m_82520_(0, lockedTarget.m_20206_() * .5, 0);
            float lockPulse = 0.78F + 0.22F * (float) Math.sin(age * 0.22F);
            // Starts at 0.34 and grows 0.01 per tick up to 0.78 by age 44, then is scaled by
            // lockPulse in 0.56..1.0.
            float lockAlpha = Math.min(0.78F, 0.34F + age / 100F) * lockPulse;
            drawLockBrackets(bufferSource, matrix, lockedPoint, .72F, age * .045F, lockAlpha);
            drawRing(bufferSource, matrix, lockedPoint, 1.25F + 0.1F * (float) Math.sin(age * 0.16F), -age * .045F,
                    .80F, .20F, 1F, lockAlpha * .75F, 24);
        }

        if (finaleStage > 0 && lockedTarget != null) {
            drawFinalConstellation(entity, lockedTarget, finaleStage, age, matrix, bufferSource);
        }

        if (age >= SevenStarGuidanceEntity.STRIKE_START && age < SevenStarGuidanceEntity.STRIKE_END) {
            // The int cast is enough here because the age check above keeps the value
            // non-negative; the cap of 6 keeps STRIKE_COLORS indexing in range.
            int strike = Math.min(6, Math.max(0, (int) ((age - SevenStarGuidanceEntity.STRIKE_START) / SevenStarGuidanceEntity.STRIKE_INTERVAL)));
            Entity target = entity.m_9236_().m_6815_(entity.getTargetEntityId());
            if (target != null) {
                Vec3 targetPoint = target.m_20182_().m_82546_(entity.m_20182_())
                        .m_82520_(0, target.m_20206_() * .5, 0);
                Vec3 star = entity.getRenderStarPoint(strike, constellationRotation);
                // elapsed restarts at each interval, so pulse falls from 1 to 0 per strike.
                float elapsed = (age - SevenStarGuidanceEntity.STRIKE_START) % SevenStarGuidanceEntity.STRIKE_INTERVAL;
                float pulse = 1F - elapsed / SevenStarGuidanceEntity.STRIKE_INTERVAL;
                float[] color = STRIKE_COLORS[strike];
                // At half an interval pulse is 0.5, giving radius 0.16 + 0.44 × 0.25 = 0.27 and
                // alpha 0.28 + 0.36 = 0.64.
                drawSunbeam(bufferSource, matrix, star, targetPoint, age,
                        0.16F + 0.44F * pulse * pulse, 0.28F + 0.72F * pulse,
                        color[0], color[1], color[2]);
                // The radius grows from 1.8 toward 3.0 and snaps back every 10 ticks.
                drawRing(bufferSource, matrix, targetPoint, 1.8F + .12F * (age % 10F),
                        age * .06F, .88F, .20F, 1F, 0.8F, 20);
            } else {
                // Without a target, the current star's beam simply drops 9 blocks, to the level of
                // the entity's origin, at a fixed size.
                Vec3 star = entity.getRenderStarPoint(strike, constellationRotation);
                float[] color = STRIKE_COLORS[strike];
                drawSunbeam(bufferSource, matrix, star, star.m_82520_(0, -9, 0), age,
                        0.22F, 0.50F, color[0], color[1], color[2]);
            }
        }

        if (age >= SevenStarGuidanceEntity.STRIKE_END) {
            Entity target = entity.m_9236_().m_6815_(entity.getTargetEntityId());
            if (target != null) {
                Vec3 targetPoint = target.m_20182_().m_82546_(entity.m_20182_())
                        .m_82520_(0, target.m_20206_() * .5, 0);
                // Fades the aim markers in over 5 ticks after STRIKE_END.
                float aimAlpha = Math.min(1F, (age - SevenStarGuidanceEntity.STRIKE_END) / 5F);
                // Star 6 is the handle that getConstellationRotation swings toward the target, so
                // the line leaves from it.
                Vec3 handle = entity.getRenderStarPoint(6, constellationRotation);
                if (age < SevenStarGuidanceEntity.FINAL_BEAM_AGE) {
                    line(bufferSource.m_6299_(RenderType.m_110504_()), matrix,
                            handle, targetPoint, .96F, .30F, 1F, aimAlpha);
                } else {
                    // fade runs from 1 to 0 over 8 ticks. At 4 ticks it is 0.5, giving radius 0.12
                    // + 0.95 × 0.25 ≈ 0.36 and alpha 0.5. At 0 the beam draws nothing because
                    // drawSunbeam returns on alpha ≤ 0.
                    float fade = Math.max(0F, 1F - (age - SevenStarGuidanceEntity.FINAL_BEAM_AGE) / 8F);
                    drawSunbeam(bufferSource, matrix, handle, targetPoint, age,
                            0.12F + 0.95F * fade * fade, fade, 1F, .22F, .95F);
                }
                drawReticle(bufferSource, matrix, targetPoint, .65F, aimAlpha);
                drawRing(bufferSource, matrix, targetPoint, 2F, -age * .05F, .80F, .16F, 1F, aimAlpha * .85F, 24);
            }
        }

        poseStack.m_85849_();
        // Called after the pop, so the inherited rendering sees the caller's original pose.
        super.m_7392_(entity, yaw, partialTicks, poseStack, bufferSource, light);
    }

    /**
     * Each face normal is the normalized cross product of two edges from its first vertex. shade
     * steps through 0.74, 0.82, 0.90 and 0.98 via i % 4, so the top and bottom halves repeat the
     * same pattern.
     */
    private static void drawOctahedron(VertexConsumer c, Matrix4f m, Vec3 center, float size,
                                       float r, float g, float b, float a, float rotation) {
        Vec3[] v = octahedron(center, size, rotation);
        for (int i = 0; i < OCTA_FACES.length; i++) {
            int[] f = OCTA_FACES[i];
            Vec3 n = v[f[1]].m_82546_(v[f[0]]).m_82537_(v[f[2]].m_82546_(v[f[0]])).m_82541_();
            float shade = 0.74F + (i % 4) * 0.08F;
            texturedVertex(c, m, v[f[0]], .5F, 0F, n, r * shade, g * shade, b * shade, a);
            texturedVertex(c, m, v[f[1]], 0F, 1F, n, r * shade, g * shade, b * shade, a);
            texturedVertex(c, m, v[f[2]], 1F, 1F, n, r * shade, g * shade, b * shade, a);
            // Repeating the third vertex submits each triangle as a four-vertex group with one
            // collapsed edge, the same group size drawSeal and drawBeamHull use with this kind of
            // buffer.
            texturedVertex(c, m, v[f[2]], 1F, 1F, n, r * shade, g * shade, b * shade, a);
        }
    }

    private static void drawFinalConstellation(SevenStarGuidanceEntity entity, Entity target,
                                               int stage, float age, Matrix4f matrix,
                                               MultiBufferSource buffers) {
        // The target's m_20154_ flattened onto the horizontal plane. A near-zero result falls back
        // to +z so the normalization below has a direction to work with.
        Vec3 forward = target.m_20154_().m_82542_(1.0, 0.0, 1.0);
        if (forward.m_82556_() < 1.0E-5) forward = new Vec3(0.0, 0.0, 1.0);
        forward = forward.m_82541_();
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.m_82537_(up).m_82541_();
        // The figure sits at 0.52 × m_20206_ and is pushed along forward by 0.65 × m_20205_, but
        // never less than 0.45.
        Vec3 center = target.m_20182_().m_82546_(entity.m_20182_())
                .m_82520_(0, target.m_20206_() * 0.52, 0)
                .m_82549_(forward.m_82490_(Math.max(0.45, target.m_20205_() * 0.65)));
        // For m_20205_ 0.6 and m_20206_ 1.8 this is max(0.72, 0.648) = 0.72, which falls inside
        // the 0.38..1.8 clamp.
        double unit = Mth.m_14008_(Math.max(target.m_20205_() * 1.8 / 1.5,
                target.m_20206_() * 0.72 / 2.0), 0.38, 1.8);
        int finalMask = entity.getFinaleMask();
        drawFinalConstellation(center, right, up, forward, unit, finalMask, stage, age, matrix, buffers);
    }

    static void drawFinalConstellation(Vec3 center, Vec3 right, Vec3 up, Vec3 forward,
                                       double unit, int finalMask, int stage, float age,
                                       Matrix4f matrix, MultiBufferSource buffers) {
        // In stage 1 one more star lights every 4 ticks after FINAL_BEAM_AGE, starting at one; 9
        // ticks in gives 9/4 = 2, +1 = 3. Any other stage lights all of them.
        int lit = stage == 1
                ? Mth.m_14045_((int) ((age - SevenStarGuidanceEntity.FINAL_BEAM_AGE) / 4F) + 1, 0, SevenStarGuidanceEntity.STAR_COUNT) : SevenStarGuidanceEntity.STAR_COUNT;
        Vec3[] points = new Vec3[SevenStarGuidanceEntity.STAR_COUNT];
        // FINAL_STAR_OFFSETS needs at least STAR_COUNT entries, since it is indexed up to
        // points.length - 1.
        for (int i = 0; i < points.length; i++) {
            // The offset's x times 0.25 becomes sideways and its z times -0.5 becomes height; y is
            // ignored. Star 0, (-2, 0, 1.5), maps to (-0.5, -0.75) before scaling by unit.
            Vec3 relative = new Vec3(FINAL_STAR_OFFSETS[i].f_82479_ * 0.25,
                    -FINAL_STAR_OFFSETS[i].f_82481_ * 0.5, 0.0);
            points[i] = center.m_82549_(right.m_82490_(relative.f_82479_ * unit)).m_82549_(up.m_82490_(relative.f_82480_ * unit));
        }
        for (int i = 0; i < points.length - 1; i++) {
            // An edge exists only when the finalMask bits of both of its stars are set.
            if ((finalMask & (1 << i)) == 0 || (finalMask & (1 << (i + 1))) == 0) continue;
            if (stage == 1) {
                // An edge is bright once both of its ends are lit (i < lit - 1); otherwise it
                // shows as a faint 0.25 guide.
                float alpha = i < lit - 1 ? 0.95F : 0.25F;
                drawSunbeam(buffers, matrix, points[i], points[i + 1], age,
                        Math.max(0.035F, (float) unit * 0.045F), alpha, 0.82F, 0.20F, 1F);
            } else {
                // Outside stage 1 each edge breaks apart, with progress reaching 1 eight ticks
                // after SHATTER_AGE.
                drawShatteredEdge(buffers, matrix, points[i], points[i + 1], right, up, age,
                        Math.min(1F, (age - SevenStarGuidanceEntity.SHATTER_AGE) / 8F));
            }
        }
        VertexConsumer crystals = buffers.m_6299_(RenderType.m_234338_(CRYSTAL_FACE));
        for (int i = 0; i < points.length; i++) {
            boolean isHit = (finalMask & (1 << i)) != 0;
            // A star counts as lit only if its mask bit is set and either the stage is 2 or the
            // stage-1 count has reached it. Lit stars are 0.14 × unit in size, the others 0.09.
            boolean isLit = isHit && (stage == 2 || i < lit);
            float size = (float) unit * (isLit ? 0.14F : 0.09F);
            drawOrientedOctahedron(crystals, matrix, points[i], size, right, up, forward,
                    isLit ? 1F : 0.30F, isLit ? 0.80F : 0.22F, 1F, isLit ? 1F : 0.42F,
                    age * 0.08F + i * 0.3F);
        }
    }

    private static void drawShatteredEdge(MultiBufferSource buffers, Matrix4f matrix, Vec3 from, Vec3 to,
                                          Vec3 right, Vec3 up, float age, float progress) {
        // The edge is split into two beams that stop 10% short of the midpoint on each side,
        // leaving a gap of 20% of the edge length. Both inner ends are moved by shift.
        Vec3 axis = to.m_82546_(from);
        Vec3 middle = from.m_82549_(axis.m_82490_(0.5));
        // The sideways push depends on from.x + to.z, so each edge bends its own way but keeps
        // that direction from frame to frame. The upward push is 0.4 × progress.
        Vec3 shift = right.m_82490_(Math.sin((from.f_82479_ + to.f_82481_) * 3.0) * progress * 0.65)
                .m_82549_(up.m_82490_(progress * 0.40));
        float fadedAlpha = 1F - progress * 0.35F;
        // Beam alpha falls from 1 to 0.65 as progress goes from 0 to 1; the second half uses age +
        // 0.7 so its spin and scroll are out of step with the first.
        drawSunbeam(buffers, matrix, from, middle.m_82549_(shift).m_82549_(axis.m_82490_(-0.10)), age, 0.075F, fadedAlpha, 0.92F, 0.22F, 1F);
        drawSunbeam(buffers, matrix, middle.m_82549_(shift).m_82549_(axis.m_82490_(0.10)), to, age + 0.7F, 0.075F, fadedAlpha, 0.70F, 0.16F, 1F);
        VertexConsumer shards = buffers.m_6299_(RenderType.m_110504_());
        // A 0.5-long splinter line sticks out sideways from the moved midpoint.
        line(shards, matrix, middle.m_82549_(shift), middle.m_82549_(shift).m_82549_(right.m_82490_(0.50)), 1F, 0.62F, 0.95F, 1F - progress * 0.25F);
    }

    private static void drawOrientedOctahedron(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                               float size, Vec3 right, Vec3 up, Vec3 forward,
                                               float r, float g, float b, float a, float rotation) {
        // Spins the star within the right/up plane while the forward tips stay fixed. The vertex
        // order keeps the OCTA_FACES layout, with top and bottom along rotatedUp. Unlike
        // drawOctahedron, faces get no per-face shading.
        double cos = Math.cos(rotation), sin = Math.sin(rotation);
        Vec3 rotatedRight = right.m_82490_(cos).m_82549_(up.m_82490_(sin));
        Vec3 rotatedUp = up.m_82490_(cos).m_82546_(right.m_82490_(sin));
        Vec3[] v = {center.m_82549_(rotatedUp.m_82490_(size)), center.m_82546_(rotatedUp.m_82490_(size)),
                center.m_82549_(rotatedRight.m_82490_(size)), center.m_82546_(rotatedRight.m_82490_(size)),
                center.m_82549_(forward.m_82490_(size)), center.m_82546_(forward.m_82490_(size))};
        int[][] faces = {{0,2,4},{0,4,3},{0,3,5},{0,5,2},{1,4,2},{1,3,4},{1,5,3},{1,2,5}};
        for (int[] f : faces) {
            Vec3 n = v[f[1]].m_82546_(v[f[0]]).m_82537_(v[f[2]].m_82546_(v[f[0]])).m_82541_();
            texturedVertex(consumer, matrix, v[f[0]], .5F, 0F, n, r, g, b, a);
            texturedVertex(consumer, matrix, v[f[1]], 0F, 1F, n, r, g, b, a);
            texturedVertex(consumer, matrix, v[f[2]], 1F, 1F, n, r, g, b, a);
            texturedVertex(consumer, matrix, v[f[2]], 1F, 1F, n, r, g, b, a);
        }
    }

    private static void drawSeal(MultiBufferSource buffers, Matrix4f matrix, ResourceLocation texture,
                                 Vec3 center, float rotation, float alpha) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(texture));
        // The four corners are rotated about the vertical axis through center. Each corner row
        // holds x and z signs followed by its UV, and the normal points down.
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        float[][] corners = {{-1, -1, 0, 0}, {1, -1, 1, 0}, {1, 1, 1, 1}, {-1, 1, 0, 1}};
        for (float[] corner : corners) {
            double x = corner[0] * SEAL_HALF_EXTENT;
            double z = corner[1] * SEAL_HALF_EXTENT;
            Vec3 point = center.m_82520_(x * cos - z * sin, 0, x * sin + z * cos);
            texturedVertex(consumer, matrix, point, corner[2], corner[3],
                    new Vec3(0, -1, 0), 1F, 1F, 1F, alpha);
        }
    }

    private static void texturedVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point,
                                       float u, float v, Vec3 normal,
                                       float r, float g, float b, float a) {
        // Fills position, color, UV, overlay, packed light and normal in that order for each
        // vertex. The packed light is the same constant that line uses.
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_((float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }

    private static ResourceLocation texture(String name) {
        // Builds the path textures/entity/seven_star_guidance/<name>.png under the
        // touhou_little_maid_spell namespace.
        return new ResourceLocation(
                "touhou_little_maid_spell",
                "textures/entity/seven_star_guidance/" + name + ".png");
    }

    private static Vec3[] octahedron(Vec3 c, float s, float r) {
        // The four middle points lie at distance s, rotated about the vertical by r; pz is px
        // turned a quarter turn, and nx and nz are their opposites.
        double cos = Math.cos(r), sin = Math.sin(r);
        Vec3 px = c.m_82520_(s * cos, 0, s * sin);
        Vec3 nx = c.m_82520_(-s * cos, 0, -s * sin);
        Vec3 pz = c.m_82520_(-s * sin, 0, s * cos);
        Vec3 nz = c.m_82520_(s * sin, 0, -s * cos);
        return new Vec3[]{c.m_82520_(0, s, 0), c.m_82520_(0, -s, 0), px, nx, pz, nz};
    }

    private static float getConstellationRotation(SevenStarGuidanceEntity entity, float age) {
        float aimStart = SevenStarGuidanceEntity.STRIKE_END;
        // The figure stays unrotated until the strike run ends or while there is no target.
        if (age < aimStart) return 0;
        Entity target = entity.m_9236_().m_6815_(entity.getTargetEntityId());
        if (target == null) return 0;
        Vec3 targetOffset = target.m_20182_().m_82546_(entity.m_20182_());
        // The angles are measured with atan2(z, x) in the horizontal plane. Folding delta into
        // -π..π makes the swing take the short way: 170° to the target against -170° for the
        // handle gives 340°, which becomes -20°.
        double targetAngle = Math.atan2(targetOffset.f_82481_, targetOffset.f_82479_);
        Vec3 handle = entity.getRenderStarPoint(6);
        double handleAngle = Math.atan2(handle.f_82481_, handle.f_82479_);
        double delta = targetAngle - handleAngle;
        while (delta > Math.PI) delta -= Math.PI * 2.0;
        while (delta < -Math.PI) delta += Math.PI * 2.0;
        // Reaches the full angle linearly over 12 ticks after STRIKE_END; 6 ticks in gives half of
        // delta.
        float progress = Math.min(1f, Math.max(0f, (age - aimStart) / 12f));
        return (float) (delta * progress);
    }

    static void drawReticle(MultiBufferSource buffers, Matrix4f matrix, Vec3 center,
                            float r, float alpha) {
        // Draws a horizontal square of side 2r around center, one side per line call.
        VertexConsumer c = buffers.m_6299_(RenderType.m_110504_());
        line(c, matrix, center.m_82520_(-r, 0, -r), center.m_82520_(r, 0, -r), .88F, .24F, 1F, alpha);
        line(c, matrix, center.m_82520_(r, 0, -r), center.m_82520_(r, 0, r), .88F, .24F, 1F, alpha);
        line(c, matrix, center.m_82520_(r, 0, r), center.m_82520_(-r, 0, r), .88F, .24F, 1F, alpha);
        line(c, matrix, center.m_82520_(-r, 0, r), center.m_82520_(-r, 0, -r), .88F, .24F, 1F, alpha);
    }

    static void drawLockBrackets(MultiBufferSource buffers, Matrix4f matrix, Vec3 center,
                                 float r, float rot, float alpha) {
        VertexConsumer c = buffers.m_6299_(RenderType.m_110504_());
        Vec3[] p = new Vec3[8];
        // Places eight evenly spaced points on a horizontal circle of radius r, offset by rot.
        for (int i = 0; i < p.length; i++) {
            double a = rot + Math.PI * 2 * i / p.length;
            p[i] = center.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
        }
        // Joining only the pairs 0-1, 2-3, 4-5 and 6-7 leaves four short chords with gaps between
        // them, which turn as rot grows.
        for (int i = 0; i < p.length; i += 2) {
            line(c, matrix, p[i], p[(i + 1) % p.length], .95F, .28F, 1F, alpha);
        }
    }

    /**
     * Uses the Iron's Spellbooks magic render type for beams, falling back to a vanilla
     * render type when that method is not available.
     */
    private static RenderType createBeamRenderType() {
        try {
            return RenderHelper.CustomerRenderType.magic(BEAM_TEXTURE);
        } catch (NoSuchMethodError ignored) {
            // Reached when the magic call cannot be linked; the vanilla type is built on the same
            // BEAM_TEXTURE.
            return RenderType.m_110488_(BEAM_TEXTURE);
        }
    }

    /**
     * Draws a scrolling beam from {@code from} to {@code to} as three nested rotating hulls:
     * a dim outer halo, the main body and a bright inner core.
     */
    private static void drawSunbeam(MultiBufferSource buffers, Matrix4f matrix, Vec3 from,
                                    Vec3 to, float age, float radius, float alpha,
                                    float r, float g, float b) {
        Vec3 axis = to.m_82546_(from);
        // A near-zero-length beam has no direction to normalize, and a non-positive alpha is
        // invisible, so both draw nothing.
        if (axis.m_82556_() < 1.0E-6 || alpha <= 0F) return;
        Vec3 normal = axis.m_82541_();
        // The helper axis is switched for nearly vertical beams so the cross product below never
        // comes from almost parallel vectors.
        Vec3 seed = Math.abs(normal.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 right = normal.m_82537_(seed).m_82541_();
        Vec3 up = right.m_82537_(normal).m_82541_();
        // Both cross-section axes turn 0.055 rad per tick about the beam, so the square hull
        // appears to spin.
        double spin = age * 0.055;
        Vec3 firstAxis = right.m_82490_(Math.cos(spin)).m_82549_(up.m_82490_(Math.sin(spin)));
        Vec3 secondAxis = up.m_82490_(Math.cos(spin)).m_82546_(right.m_82490_(Math.sin(spin)));

        VertexConsumer consumer = buffers.m_6299_(BEAM_RENDER_TYPE);
        // scroll is the negative fractional part of age × 0.16, so the texture slides along the
        // beam and repeats every 6.25 ticks.
        float scroll = -((age * 0.16F) % 1F);
        // Tiles the texture once per 3 blocks of beam length; a 9-block beam repeats it three
        // times.
        float uRepeat = (float) (axis.m_82553_() / 3.0);
        // The outer halo is 1.45× wider at 24% alpha, the body is at full radius with 58% alpha,
        // and the core is 0.42× wide at full alpha with brightened color.
        drawBeamHull(consumer, matrix, from, to, firstAxis, secondAxis, radius * 1.45F,
                scroll, uRepeat, r * 0.55F, g * 0.55F, b * 0.85F, alpha * 0.24F);
        drawBeamHull(consumer, matrix, from, to, firstAxis, secondAxis, radius,
                scroll, uRepeat, r * 0.90F, g * 0.90F, b, alpha * 0.58F);
        drawBeamHull(consumer, matrix, from, to, firstAxis, secondAxis, radius * 0.42F,
                scroll, uRepeat, Math.min(1F, r + 0.12F), Math.min(1F, g + 0.12F),
                Math.min(1F, b + 0.08F), alpha);
    }

    private static void drawBeamHull(VertexConsumer consumer, Matrix4f matrix, Vec3 from, Vec3 to,
                                     Vec3 firstAxis, Vec3 secondAxis, float radius,
                                     float scroll, float uRepeat, float red, float green,
                                     float blue, float alpha) {
        // The corners f+s, f−s, −f−s and −f+s go in order around a square cross-section; the last
        // entry is written as s−f.
        Vec3[] sides = {firstAxis.m_82549_(secondAxis).m_82490_(radius),
                firstAxis.m_82546_(secondAxis).m_82490_(radius),
                firstAxis.m_82549_(secondAxis).m_82490_(-radius),
                secondAxis.m_82546_(firstAxis).m_82490_(radius)};
        // Each neighbouring pair of corners forms one side quad running from `from` to `to`, four
        // sides in all, with the outward normal pointing through that side's middle.
        for (int i = 0; i < sides.length; i++) {
            Vec3 left = sides[i];
            Vec3 right = sides[(i + 1) % sides.length];
            Vec3 outward = left.m_82549_(right).m_82541_();
            // Color is multiplied by alpha before being passed along, and u spans the width while
            // v runs from scroll to scroll + uRepeat along the length.
            texturedVertex(consumer, matrix, from.m_82549_(left), 0F, scroll, outward,
                    red * alpha, green * alpha, blue * alpha, alpha);
            texturedVertex(consumer, matrix, from.m_82549_(right), 1F, scroll, outward,
                    red * alpha, green * alpha, blue * alpha, alpha);
            texturedVertex(consumer, matrix, to.m_82549_(right), 1F, scroll + uRepeat, outward,
                    red * alpha, green * alpha, blue * alpha, alpha);
            texturedVertex(consumer, matrix, to.m_82549_(left), 0F, scroll + uRepeat, outward,
                    red * alpha, green * alpha, blue * alpha, alpha);
        }
    }

    static void drawRing(MultiBufferSource buffers, Matrix4f m, Vec3 center, float r, float rot,
                         float cr, float cg, float cb, float a, int segments) {
        VertexConsumer c = buffers.m_6299_(RenderType.m_110504_());
        Vec3 last = null;
        // Looping to i == segments repeats the first angle, which closes the ring. That gives
        // `segments` line pieces from segments + 1 points.
        for (int i = 0; i <= segments; i++) {
            double ang = rot + Math.PI * 2 * i / segments;
            Vec3 p = center.m_82520_(Math.cos(ang) * r, 0, Math.sin(ang) * r);
            if (last != null) line(c, m, last, p, cr, cg, cb, a);
            last = p;
        }
    }

    private static void line(VertexConsumer consumer, Matrix4f m, Vec3 a, Vec3 b,
                             float r, float g, float bl, float alpha) {
        // Each segment is two vertices with color, packed light and a fixed upward normal, without
        // UV or overlay.
        consumer.m_252986_(m, (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_)
                .m_85950_(r, g, bl, alpha).m_85969_(15728880).m_5601_(0, 1, 0).m_5752_();
        consumer.m_252986_(m, (float) b.f_82479_, (float) b.f_82480_, (float) b.f_82481_)
                .m_85950_(r, g, bl, alpha).m_85969_(15728880).m_5601_(0, 1, 0).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(SevenStarGuidanceEntity entity) {
        // This texture is not used by the custom drawing above, which binds its own textures
        // through its render types.
        return CONSTELLATION;
    }
}
