/*
 * Draws one frame of an animated transition scene onto a fixed virtual canvas, given a time in
 * seconds. The layers are a fog pass, two corner branches, a centered emblem, and a depth-sorted
 * swarm of petal and blossom particles. Every opacity and motion is built from smoothstep ramps
 * over fixed time windows, so each element fades on its own schedule. The fog uses a registered
 * four-texture shader when it has loaded and a flat translucent fill otherwise. Particles are
 * generated once at class load from a fixed-seed generator, so every playback shows the same
 * layout.
 */
package com.github.pelriria.maidspell.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(
        modid = "touhou_little_maid_spell",
        bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class RetreatTransitionArt {
    /**
     * Size of the virtual canvas in art pixels; particle positions are fractions of it, and the
     * client scales it to cover the window.
     */
    static final int WIDTH = 384;
    static final int HEIGHT = 216;
    private static final double TAU = Math.PI * 2.0;
    private static final ResourceLocation FOG = texture("fog");
    private static final ResourceLocation LIGHT_RAYS = texture("light_rays");
    private static final ResourceLocation MIST_SPECKS = texture("mist_specks");
    private static final ResourceLocation REVEAL_MASK = texture("reveal_mask");
    private static final ResourceLocation BRANCH = texture("branch");
    private static final ResourceLocation EMBLEM = texture("blossom_emblem");
    /**
     * Indexed as [depth][bloom ? 1 : 0], where depth is 0, 1 or 2 as produced by makeParticles.
     */
    private static final ResourceLocation[][] SPRITES = {{texture("petal_far"), texture("blossom_far")}, {texture("petal_middle"), texture("blossom_middle")}, {texture("petal_near"), texture("blossom_near")}};
    private static final List<Particle> PARTICLES = makeParticles();
    /**
     * Stays null until the shader registration callback runs; drawFog checks for null and falls
     * back to a plain fill.
     */
    private static ShaderInstance fogShader;

    private RetreatTransitionArt() {
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // The ShaderInstance constructor can throw IOException when loading the shader, and that
        // exception propagates out of this handler; the callback stores the loaded instance for
        // drawFog.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "retreat_fog"), DefaultVertexFormat.POSITION_TEX), shader -> fogShader = shader);
    }

    static void draw(GuiGraphics graphics, double time) {
        drawFog(graphics, time);
        // Peaks at 0.23 around 1.86–1.92 s, drops to 40% of that after 2.27 s, and is gone after
        // 3.04 s; at 2.5 s this gives 0.23 × 1 × 0.4 × 1 = 0.092.
        var branchOpacity = (float) (0.23 * smooth(0.94, 1.86, time) * (1.0 - 0.60 * smooth(1.92, 2.27, time)) * (1.0 - smooth(2.62, 3.04, time)));
        if (branchOpacity > 0.0F) {
            PoseStack pose = graphics.pose();
            pose.pushPose();
            drawSprite(graphics, BRANCH, -10, -3, 131, 33, branchOpacity);
            // The second branch is drawn in a frame moved to the bottom-right corner and turned
            // 180°, so it mirrors the first in the opposite corner; push/pop keeps that transform
            // away from the emblem and particles.
            pose.translate(WIDTH, HEIGHT, 0.0F);
            pose.mulPose(Axis.ZP.rotationDegrees(180.0F));
            drawSprite(graphics, BRANCH, -27, -7, 144, 36, branchOpacity);
            pose.popPose();
        }

        float emblemOpacity = (float) (0.21 * smooth(2.22, 2.42, time) * (1.0 - smooth(2.43, 2.62, time)));
        if (emblemOpacity > 0.0F) {
            int size = 127;
            // Integer division centers the 127-pixel emblem at (128, 44).
            drawSprite(graphics, EMBLEM, (WIDTH - size) / 2, (HEIGHT - size) / 2, size, size, emblemOpacity);
        }

        drawParticles(graphics, time);
    }

    private static void drawFog(GuiGraphics graphics, double time) {
        // Fog rises to a thin 0.072 over the first 0.8 s, blends to full cover between 1.12 and
        // 2.20 s, and clears between 2.91 and 3.50 s; at 1.66 s the blend is halfway, giving 0.072
        // + 0.928 × 0.5 = 0.536.
        var thinMist = 0.072 * smooth(0.0, 0.8, time);
        var fog = (float) (mix(thinMist, 1.0, smooth(1.12, 2.20, time)) * (1.0 - smooth(2.91, 3.50, time)));
        if (fogShader == null) {
            // Fog 0.5 rounds to alpha 128, which is packed into the top byte of the ARGB fill
            // color.
            int alpha = Math.round(fog * 255.0F);
            graphics.fill(0, 0, WIDTH, HEIGHT, (alpha << 24) | 0xECC7DB);
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();
            return;
        }
        var light = (float) (0.73 * smooth(0.69, 1.96, time) * (1.0 - smooth(2.58, 3.36, time)));
        var specks = (float) (0.54 * smooth(0.93, 2.12, time) * (1.0 - smooth(2.66, 3.36, time)));
        var progress = smooth(2.70, 3.48, time);
        // The main ramp contributes up to 0.802 / 1.087 and the late 3.34–3.50 s ramp the
        // remaining 0.285 / 1.087, so reveal reaches exactly 1.0 at 3.50 s.
        var reveal = (float) ((progress * 0.8019999999999999 / 1.087) + (smooth(3.34, 3.50, time) * 0.28500000000000003 / 1.087));

        RenderSystem.setShader(() -> fogShader);
        RenderSystem.setShaderTexture(0, FOG);
        RenderSystem.setShaderTexture(1, LIGHT_RAYS);
        RenderSystem.setShaderTexture(2, MIST_SPECKS);
        RenderSystem.setShaderTexture(3, REVEAL_MASK);
        // The fourth component is unused and is always sent as 0.
        fogShader.safeGetUniform("LayerOpacity").set(fog, light, specks, 0.0F);
        fogShader.safeGetUniform("Reveal").set(reveal);

        // One quad covers the whole canvas with UVs 0 to 1, transformed by the current pose so the
        // client's centering and scale apply to it.
        Matrix4f matrix = graphics.pose().last().pose();
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(matrix, 0.0F, 0.0F, 0.0F).setUv(0.0F, 0.0F);
        buffer.addVertex(matrix, 0.0F, HEIGHT, 0.0F).setUv(0.0F, 1.0F);
        buffer.addVertex(matrix, WIDTH, HEIGHT, 0.0F).setUv(1.0F, 1.0F);
        buffer.addVertex(matrix, WIDTH, 0.0F, 0.0F).setUv(1.0F, 0.0F);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void drawSprite(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, float opacity) {
        // The shader color alpha scales the sprite and remains set afterwards; each call
        // overwrites it, and the client restores the original color once drawing ends.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, opacity);
        // Source region and texture size are both 1×1 in UV units, so the whole texture is
        // stretched onto the target rectangle.
        graphics.blit(texture, x, y, width, height, 0.0F, 0.0F, 1, 1, 1, 1);
    }

    private static void drawParticles(GuiGraphics graphics, double time) {
        // Motion time slows down while the blossoms gather, then resumes.
        var freeze = smooth(1.94, 2.25, time) * (1.0 - smooth(2.70, 2.96, time));
        // Motion clock: with freeze at 1 it runs at 22% speed around 2.4 s, so time 2.5 maps to
        // 2.4 + 0.1 × 0.22 = 2.422.
        var bloom = mix(time, 2.4 + (time - 2.4) * 0.22, freeze);
        double rotationStep = Math.PI / 16.0;
        PoseStack pose = graphics.pose();
        for (var p : PARTICLES) {
            if (time < p.start || time >= p.end) {
                continue;
            }
            var life = time - p.start;
            // Progress runs from 0 at start to 1 at gather; the easing front-loads it, so progress
            // 0.5 eases to 0.5 × 1.16 = 0.58.
            var progress = clamp(life / (p.gather - p.start));
            var eased = progress * (1.32 - 0.32 * progress);
            // Release ramps from departure to just past end and pushes the particle out along
            // exitAngle by up to releaseReach.
            var release = smooth(p.departure, p.end + 0.035, time);
            // Fades in over the first 0.29 s of life and fades out over the last 0.35 s before
            // end, or 0.12 s for lingering particles.
            var fade = smooth(0.0, 0.29, life) * (1.0 - smooth(p.end - (p.linger ? 0.12 : 0.35), p.end, time));
            double breeze = Math.sin(bloom * p.flutter + p.phase);
            double counter = Math.cos(bloom * p.flutter * 1.33 + p.phase);
            // Rises and falls once: zero until progress 0.28, largest at 0.53, and zero again from
            // 0.78.
            double buoyancy = p.lift * Math.sin(Math.PI * smooth(0.28, 0.78, progress));
            double releaseReach = p.reach * (p.linger ? 0.77 : 1.0);
            // Coordinates are canvas fractions: a straight path to the target, a sideways bow
            // peaking at mid-progress, a sway that fades in over 0.23 s, and the exit push.
            double x = mix(p.x, p.targetX, eased)
                    + p.drift * Math.sin(Math.PI * progress)
                    + p.sway * breeze * smooth(0.0, 0.23, life)
                    + Math.cos(p.exitAngle) * release * releaseReach;
            double y = mix(p.y, p.targetY, eased)
                    - buoyancy
                    + counter * 0.015 * eased
                    + Math.sin(p.exitAngle) * release * releaseReach;
            // Size in art pixels, never below 2; a blossom of size 0.05 before release gives 384 ×
            // 0.05 × 0.85 × 0.90 ≈ 14.7, which rounds to 15.
            int target = Math.max(2, (int) Math.round(WIDTH * p.size * mix(0.85, 1.13, release) * (p.bloom ? 0.90 : 0.69)));
            // Horizontal squash fakes the sprite tumbling in the air.
            double scaleX = p.bloom ? 0.82 + (0.18 * counter) : 0.53 + (0.46 * Math.abs(counter));
            // Brightens by up to 10% toward the upper right; the reversed bounds in smooth(0.60,
            // 0.08, y) give 1 for y ≤ 0.08 and 0 for y ≥ 0.60.
            double backLight = 1.0 + 0.10 * smooth(0.48, 0.92, x) * smooth(0.60, 0.08, y);
            // Particles at depth 2 get 16% more opacity, clamped to 1.
            var opacity = (float) clamp(p.opacity * fade * backLight * (p.depth == 2 ? 1.16 : 1.0));

            pose.pushPose();
            // Snap positions to whole virtual pixels.
            pose.translate(Math.round(x * WIDTH), Math.round(y * HEIGHT), 0.0F);
            double rotation = p.angle + bloom * p.spin + breeze * 0.21;
            // Rotation is quantized to steps of pi / 16.
            pose.mulPose(Axis.ZP.rotation((float) (Math.round(rotation / rotationStep) * rotationStep)));
            pose.scale((float) scaleX, 1.0F, 1.0F);
            // Drawing around the origin makes the rotation and squash pivot on the particle's own
            // position.
            drawSprite(graphics, SPRITES[p.depth][p.bloom ? 1 : 0], -target / 2, -target / 2, target, target, opacity);
            pose.popPose();
        }
    }

    /**
     * Builds 159 particles; the first three take their placement from fixed leads and are always
     * depth 1, blossom and lingering. A ternary draws a random value only in its taken branch, so
     * the order and conditions of the draws below fix every later particle; adding or moving a
     * draw changes the whole layout.
     */
    private static List<Particle> makeParticles() {
        var random = seededRandom();
        var leads = new Lead[]{
                new Lead(0.200, -0.026, 0.35, 0.39, 0.052, 0.03, -2.55, 0.44),
                new Lead(0.680, -0.037, 0.58, 0.49, 0.049, 0.16, 0.18, 0.45),
                new Lead(0.870, -0.052, 0.70, 0.51, 0.044, 0.36, 1.10, 0.60)
        };
        var particles = new ArrayList<Particle>(159);
        for (int i = 0; i < 159; i++) {
            var lead = i < leads.length ? leads[i] : null;
            int depth = lead != null ? 1 : (int) (random.getAsDouble() * 3.0);
            var edge = random.getAsDouble();
            var size = lead != null ? lead.size : (0.018 + Math.pow(random.getAsDouble(), 2.0) * 0.076) * (0.72 + depth * 0.24);
            // The edge draw picks the spawn side: below 0.59 spawns along the top just above the
            // canvas, 0.59–0.80 just left of it, and the rest just right of it, with a random y
            // from 0.015 to 0.765.
            var x = lead != null ? lead.x : edge < 0.59 ? random.getAsDouble() * 1.05 - 0.025 : edge < 0.80 ? -0.060 : 1.060;
            var y = lead != null ? lead.y : edge < 0.59 ? -0.055 : random.getAsDouble() * 0.75 + 0.015;
            boolean close = random.getAsDouble() < 0.40;
            // Non-close targets sum two uniform draws, so x spreads over 0.14–0.86 and y over
            // 0.08–0.88, both peaking near the middle.
            double targetX = lead != null ? lead.targetX : close ? random.getAsDouble() : 0.14 + (random.getAsDouble() + random.getAsDouble()) * 0.36;
            double targetY = lead != null ? lead.targetY : close ? random.getAsDouble() : 0.08 + (random.getAsDouble() + random.getAsDouble()) * 0.40;
            // Points away from roughly the canvas center, with up to ±0.4 rad of jitter; the draw
            // is taken for leads too, even though they use their own angle.
            double naturalExit = Math.atan2((targetY - 0.49) * 0.85, targetX - 0.50) + (random.getAsDouble() - 0.5) * 0.80;
            double exitAngle = lead != null ? lead.exitAngle : naturalExit;
            // Short-circuit evaluation means leads consume no draw here.
            boolean bloom = lead != null || random.getAsDouble() < (size > 0.058 ? 0.38 : 0.22);
            var start = lead != null ? lead.start : 0.79 + Math.pow(random.getAsDouble(), 1.4) * 1.03;
            var gather = lead != null ? 2.33 : 2.05 + random.getAsDouble() * 0.38;
            var drift = (random.getAsDouble() - 0.5) * (lead != null ? 0.070 : 0.170);
            var sway = 0.012 + random.getAsDouble() * 0.039;
            var flutter = 3.0 + random.getAsDouble() * 5.0;
            var phase = random.getAsDouble() * TAU;
            var angle = random.getAsDouble() * TAU;
            var spin = (random.getAsDouble() - 0.5) * 4.20;
            var lift = random.getAsDouble() < 0.19 ? 0.017 + random.getAsDouble() * 0.065 : 0.0;
            var opacity = lead != null ? 0.49 : (0.51 + random.getAsDouble() * 0.49) * (0.50 + depth * 0.24);
            var departure = 2.64 + random.getAsDouble() * 0.19;
            // Lead ends are staggered by 7 ms: 3.500, 3.493 and 3.486 s.
            var end = lead != null ? 3.50 - i * 0.007 : 3.11 + random.getAsDouble() * 0.37;
            var reach = lead != null ? lead.reach : 0.88 + random.getAsDouble() * 0.43;
            boolean linger = lead != null || random.getAsDouble() < 0.04;
            particles.add(new Particle(x, y, targetX, targetY, size, depth, exitAngle, bloom, start, gather, drift, sway, flutter, phase, angle, spin, lift, opacity, departure, end, reach, linger));
        }
        // List.sort is stable, so particles are drawn from lower to higher depth while keeping
        // their generation order within each depth; the returned list cannot be modified.
        particles.sort(Comparator.comparingInt(Particle::depth));
        return List.copyOf(particles);
    }

    /**
     * A 32-bit linear congruential generator: int overflow wraps the state modulo 2^32, and
     * dividing the unsigned value by 2^32 yields a value in [0, 1). The fixed seed makes every
     * sequence identical.
     */
    private static DoubleSupplier seededRandom() {
        return new DoubleSupplier() {
            private int seed = 5193;

            @Override
            public double getAsDouble() {
                seed = seed * 1_664_525 + 1_013_904_223;
                return Integer.toUnsignedLong(seed) / 4_294_967_296.0;
            }
        };
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "textures/gui/retreat_transition/" + name + ".png");
    }

    /**
     * Hermite smoothstep from 0 to 1; with start greater than end it runs in reverse. For example,
     * smooth(0, 0.8, 0.4) has t = 0.5 and returns 0.5.
     */
    private static double smooth(double start, double end, double value) {
        var t = clamp((value - start) / (end - start));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Linear interpolation; amount is not clamped.
     */
    private static double mix(double from, double to, double amount) {
        return from + (to - from) * amount;
    }

    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    /**
     * Positions are canvas fractions and times are seconds on the art clock; depth indexes
     * SPRITES.
     */
    private record Particle(double x, double y, double targetX, double targetY, double size, int depth, double exitAngle, boolean bloom, double start, double gather, double drift, double sway, double flutter, double phase, double angle, double spin, double lift, double opacity, double departure, double end, double reach, boolean linger) {
    }

    /**
     * Fixed placement and exit values for the first three particles.
     */
    private record Lead(double x, double y, double targetX, double targetY, double size, double start, double exitAngle, double reach) {
    }
}
