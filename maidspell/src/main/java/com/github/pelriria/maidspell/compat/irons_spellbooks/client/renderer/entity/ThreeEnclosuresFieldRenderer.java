/*
 * Draws a pulsing, translucent triangular prism with a glowing wireframe for the field entity,
 * built from the entity's interpolated base corners raised by its prism height. The render method
 * derives the corners and one pulse value, then emits filled sides and caps to one buffer and
 * edges, inner loops, corner stars and an optional target lock to a separate line buffer. Every
 * static helper writes vertices straight into the given consumer through the single pose matrix
 * captured at the start, at full-bright light. The entity's expanding state picks between two
 * colour palettes and decides whether the lock is drawn.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.ThreeEnclosuresFieldEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ThreeEnclosuresFieldRenderer extends EntityRenderer<ThreeEnclosuresFieldEntity> {

    public ThreeEnclosuresFieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius keeps the base renderer from drawing a ground shadow under the
        // field.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(ThreeEnclosuresFieldEntity entity, float yaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        poseStack.m_85836_();
        // Nothing is translated before this matrix is taken, so every coordinate passed to the
        // helpers is drawn as an offset from the entity's render origin.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Only indices 0 to 2 are read here and in the loops below, so the returned array must
        // hold at least three corners.
        Vec3[] base = entity.getBaseVertices(partialTicks);
        // The prism is a fixed 8 blocks tall above the three base corners.
        Vec3[] top = new Vec3[3];
        for (int i = 0; i < 3; i++) {
            top[i] = base[i].m_82520_(0, ThreeEnclosuresFieldEntity.PRISM_HEIGHT, 0);
        }

        // Pulse oscillates between 0 and 1 from entity age, driving alpha, colour and size
        // animation.
        float pulse = 0.5F + 0.5F * Mth.m_14031_((entity.f_19797_ + partialTicks) * 0.18F);
        boolean expanding = entity.isExpanding();
        // Expanding gives red 0.78 and green 0.42 to 0.62, otherwise red 0.35 and green 0.78 to
        // 0.90; at pulse 0.5 while expanding, green is 0.42 + 0.10 = 0.52.
        float red = expanding ? 0.78F : 0.35F;
        float green = expanding ? 0.42F + pulse * 0.20F : 0.78F + pulse * 0.12F;
        float blue = 1.0F;
        // Faces use their own buffer because quad and triangle emit groups of four vertices, while
        // line emits pairs that belong in the line buffer.
        VertexConsumer fill = bufferSource.m_6299_(RenderType.m_110502_());

        for (int i = 0; i < 3; i++) {
            // The modulo wraps the last side so corner 2 joins back to corner 0.
            int next = (i + 1) % 3;
            // Each side is emitted in both windings so it stays visible from inside and outside
            // with back-face culling.
            quad(fill, matrix, base[i], base[next], top[next], top[i], red, green, blue, 0.13F + pulse * 0.05F);
            quad(fill, matrix, top[i], top[next], base[next], base[i], red, green, blue, 0.13F + pulse * 0.05F);
        }
        // The caps are likewise drawn in both windings; the top cap is slightly more transparent
        // than the base.
        triangle(fill, matrix, base[0], base[1], base[2], red, green, blue, 0.07F + pulse * 0.03F);
        triangle(fill, matrix, top[2], top[1], top[0], red, green, blue, 0.05F + pulse * 0.03F);
        triangle(fill, matrix, base[2], base[1], base[0], red, green, blue, 0.07F + pulse * 0.03F);
        triangle(fill, matrix, top[0], top[1], top[2], red, green, blue, 0.05F + pulse * 0.03F);

        VertexConsumer lines = bufferSource.m_6299_(RenderType.m_110504_());
        // Inner loops sit at 0.76 to 0.84 of each corner's coordinates as the pulse rises.
        float innerScale = 0.76F + pulse * 0.08F;
        for (int i = 0; i < 3; i++) {
            int next = (i + 1) % 3;
            line(lines, matrix, base[i], base[next], red, green, blue, 0.95F);
            line(lines, matrix, top[i], top[next], red, green, blue, 0.95F);
            line(lines, matrix, base[i], top[i], red, green, blue, 0.90F);
            // These two diagonals cross each side face in an X, with the top-to-base one slightly
            // fainter; their alpha also pulses.
            line(lines, matrix, base[i], top[next], red, green, blue, 0.28F + pulse * 0.16F);
            line(lines, matrix, top[i], base[next], red, green, blue, 0.20F + pulse * 0.12F);
            // These loops and stars do not depend on i, so they are redrawn identically on each of
            // the three passes.
            drawTriangleLoop(lines, matrix, base, innerScale, 0.25F + pulse * 0.15F, red, green, blue);
            drawTriangleLoop(lines, matrix, top, innerScale, 0.20F + pulse * 0.12F, red, green, blue);
            drawStar(lines, matrix, base[i], 0.22F + pulse * 0.06F, red, green, blue);
            drawStar(lines, matrix, top[i], 0.22F + pulse * 0.06F, red, green, blue);
        }
        // The lock ring is drawn only when the field is not expanding.
        if (!expanding) {
            drawTargetLock(lines, matrix, entity, pulse, red, green, blue);
        }

        // Popping before the superclass call hands it the pose stack in the state this method
        // received it.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, poseStack, bufferSource, light);
    }

    private static void drawStar(VertexConsumer consumer, Matrix4f matrix, Vec3 center, float size,
                                 float red, float green, float blue) {
        // Each star is three axis-aligned segments of length 2 × size crossing at the centre,
        // always fully opaque.
        line(consumer, matrix, center.m_82520_(-size, 0, 0), center.m_82520_(size, 0, 0), red, green, blue, 1.0F);
        line(consumer, matrix, center.m_82520_(0, 0, -size), center.m_82520_(0, 0, size), red, green, blue, 1.0F);
        line(consumer, matrix, center.m_82520_(0, -size, 0), center.m_82520_(0, size, 0), red, green, blue, 1.0F);
    }

    private static void drawTriangleLoop(VertexConsumer consumer, Matrix4f matrix, Vec3[] vertices,
                                         float scale, float alpha, float red, float green, float blue) {
        Vec3[] inner = new Vec3[3];
        for (int i = 0; i < 3; i++) {
            // Scaling multiplies coordinates about the entity origin, so the loop shrinks toward
            // the entity, not toward the triangle's centroid.
            inner[i] = vertices[i].m_82490_(scale);
        }
        for (int i = 0; i < 3; i++) {
            line(consumer, matrix, inner[i], inner[(i + 1) % 3], red, green, blue, alpha);
        }
    }

    private static void drawTargetLock(VertexConsumer consumer, Matrix4f matrix,
                                       ThreeEnclosuresFieldEntity entity, float pulse,
                                       float red, float green, float blue) {
        double radius = 0.58D + pulse * 0.12D;
        // Uses the angle at partial tick 0, so the lock ring steps per tick rather than
        // interpolating between frames; doubled and reversed for speed and direction.
        double angle = -entity.getAngle(0.0F) * 2.0D;
        Vec3 center = new Vec3(0, 0.12D, 0);
        for (int i = 0; i < 12; i++) {
            // Each segment spans 2π/12, or 30 degrees; skipping i = 2, 5, 8 and 11 leaves pairs
            // 0–1, 3–4, 6–7 and 9–10, four 60-degree arcs.
            double a0 = angle + i * Math.PI * 2.0D / 12.0D;
            double a1 = angle + (i + 1) * Math.PI * 2.0D / 12.0D;
            // Skipping every third of the 12 segments leaves four arcs with gaps.
            if (i % 3 == 2) continue;
            Vec3 from = center.m_82520_(Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            Vec3 to = center.m_82520_(Math.cos(a1) * radius, 0, Math.sin(a1) * radius);
            line(consumer, matrix, from, to, red, green, blue, 0.95F);
        }
        // The warm crosshair is 0.84 blocks wide along the fixed world X and Z axes, so it does
        // not turn with the ring.
        line(consumer, matrix, center.m_82520_(-0.42D, 0, 0), center.m_82520_(0.42D, 0, 0), 1.0F, 0.92F, 0.72F, 0.95F);
        line(consumer, matrix, center.m_82520_(0, 0, -0.42D), center.m_82520_(0, 0, 0.42D), 1.0F, 0.92F, 0.72F, 0.95F);
        // The vertical beam rises 1.1 to 1.45 blocks above the ring centre as the pulse grows.
        line(consumer, matrix, center, center.m_82520_(0, 1.1D + pulse * 0.35D, 0), red, green, blue, 0.20F + pulse * 0.15F);
    }

    private static void line(VertexConsumer consumer, Matrix4f matrix, Vec3 from, Vec3 to,
                             float red, float green, float blue, float alpha) {
        // The normal is fixed at (0, 1, 0) for both vertices, whatever direction the line runs.
        consumer.m_252986_(matrix, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_)
                .m_85950_(red, green, blue, alpha).m_85969_(15728880).m_5601_(0, 1, 0).m_5752_();
        consumer.m_252986_(matrix, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
                .m_85950_(red, green, blue, alpha).m_85969_(15728880).m_5601_(0, 1, 0).m_5752_();
    }

    private static void quad(VertexConsumer consumer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float red, float green, float blue, float alpha) {
        // Vertex order sets the winding, which is why callers pass the same corners reversed to
        // draw the back side.
        for (Vec3 point : new Vec3[] { a, b, c, d }) {
            consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                    .m_85950_(red, green, blue, alpha).m_85969_(15728880).m_5752_();
        }
    }

    /**
     * The last vertex is repeated so a triangle fills the four vertices a quad-based buffer
     * expects.
     */
    private static void triangle(VertexConsumer consumer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c,
                                 float red, float green, float blue, float alpha) {
        for (Vec3 point : new Vec3[] { a, b, c, c }) {
            consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                    .m_85950_(red, green, blue, alpha).m_85969_(15728880).m_5752_();
        }
    }

    @Override
    public ResourceLocation m_5478_(ThreeEnclosuresFieldEntity entity) {
        // The fill and line passes above set only vertex colours and never reference this
        // location.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
