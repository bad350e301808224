/*
 * Client-only effect that leaves fading constellation patterns behind an active boss as it moves
 * and jumps. Each client tick, bosses that pass canEmit within RANGE of the camera get a Flight
 * that compares the boss position with the previous tick and drops a stamp every SPACING blocks.
 * Jumps add a straight line plus stamps between the end points. Stamps and lines live in shared
 * queues that are pruned after LIFE ticks and cleared whenever the client level changes. After
 * particles render, each queued item is drawn as camera-relative quads through one translucent
 * render type, fading and warming in colour as it ages.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(value = Dist.CLIENT, modid = "touhou_little_maid_spell")
public final class WinefoxStarTrail {
    /**
     * Used twice: to widen the camera's bounding box when searching for bosses, and as the
     * squared-distance cutoff when rendering.
     */
    private static final double RANGE = 48.0;
    private static final double SPACING = 1.5;
    /**
     * Per-tick horizontal movement below this is ignored. It is also the shortest jump that leaves
     * a trail, which keeps the jump stamp count at least 1.
     */
    private static final double MIN_HORIZONTAL_STEP = 0.05;
    /**
     * Per-tick displacement above this counts as a discontinuity rather than a walk. Between this
     * and DIRECT_JUMP_DISTANCE nothing is drawn at all.
     */
    private static final double MAX_STEP = 1.15;
    private static final double DIRECT_JUMP_DISTANCE = 1.5;
    /**
     * Star offsets lie within about ±1, so with this scale a constellation spans roughly one
     * block.
     */
    private static final double RADIUS = 0.51;
    /**
     * Lifetime in game ticks, shared by stamps and jump lines.
     */
    private static final int LIFE = 40;
    private static final int MAX_STAMPS = 128;
    private static final int MAX_JUMP_STAMPS = 10;
    private static final int MAX_JUMP_LINES = 32;
    private static final double TAU = 6.283185307179586;
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    // Each star: local x, y, z offsets, a drift phase and an apparent magnitude;
    // edges connect star indices.
    private static final Constellation[] CONSTELLATIONS = new Constellation[] {
            new Constellation(new Star[] {
                    new Star(-0.95211, -0.30575, -0.01876, 0.44053, 2.27F),
                    new Star(-0.59930, 0.30575, 0.00689, 1.94426, 2.23F),
                    new Star(-0.08810, -0.12741, 0.03241, 2.72181, 2.47F),
                    new Star(0.37811, 0.09675, 0.01933, 4.11891, 2.68F),
                    new Star(0.95211, -0.28777, -0.03241, 5.49056, 3.38F)
            }, new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 4}}),
            new Constellation(new Star[] {
                    new Star(-0.66584, -0.74609, -0.01409, 53.60919, 0.03F),
                    new Star(-0.23474, -0.46623, 0.01040, 53.98524, 4.36F),
                    new Star(0.29373, -0.33202, 0.01409, 54.45224, 4.30F),
                    new Star(0.66584, 0.74609, -0.01374, 54.66535, 3.24F),
                    new Star(0.15660, 0.62395, 0.00434, 54.23995, 3.45F)
            }, new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 1}}),
            new Constellation(new Star[] {
                    new Star(-0.55969, -0.77488, -0.01354, 44.77743, 4.14F),
                    new Star(-0.96752, -0.25278, -0.00669, 44.53257, 3.68F),
                    new Star(-0.70465, 0.44667, 0.01051, 44.86182, 2.23F),
                    new Star(-0.25887, 0.64502, 0.01691, 45.24843, 3.84F),
                    new Star(0.12979, 0.77488, 0.01136, 45.57728, 4.63F),
                    new Star(0.63001, 0.63970, -0.00023, 45.96094, 4.15F),
                    new Star(0.96752, -0.10391, -0.01691, 46.14596, 4.99F)
            }, new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 5}, {5, 6}}),
            new Constellation(new Star[] {
                    new Star(-0.22526, 0.97430, -0.01023, 35.83415, 1.33F),
                    new Star(0.67276, -0.08255, 0.00932, 36.84791, 1.25F),
                    new Star(0.02920, -0.97430, 0.00425, 36.05332, 1.63F),
                    new Star(-0.67276, -0.44962, 0.01023, 35.28444, 2.80F)
            }, new int[][] {{0, 2}, {1, 3}}),
            new Constellation(new Star[] {
                    new Star(-0.82664, 0.56274, -0.01600, 5.42753, 3.41F),
                    new Star(0.48976, -0.56274, 0.01600, 6.21763, 3.00F),
                    new Star(0.82664, -0.15421, 0.01333, 6.59066, 4.01F)
            }, new int[][] {{0, 1}, {1, 2}, {2, 0}}),
            new Constellation(new Star[] {
                    new Star(-0.84807, 0.32467, 0.00699, 56.64058, 4.37F),
                    new Star(-0.72775, 0.52988, 0.00688, 56.68625, 4.37F),
                    new Star(-0.17781, 0.01905, 0.01632, 56.99055, 3.82F),
                    new Star(0.84807, -0.52988, -0.01632, 57.53620, 3.47F)
            }, new int[][] {{0, 2}, {2, 3}, {1, 2}}),
            new Constellation(new Star[] {
                    new Star(0.24514, -0.61368, 0.01528, 59.49837, 3.77F),
                    new Star(-0.06714, -0.26962, 0.01915, 59.39814, 3.63F),
                    new Star(0.78956, -0.47983, 0.00634, 59.83531, 4.27F),
                    new Star(0.42872, -0.24690, 0.01767, 59.68172, 4.43F),
                    new Star(-0.78956, 0.61368, -0.01915, 59.18998, 4.03F)
            }, new int[][] {{4, 1}, {1, 0}, {0, 2}, {2, 3}, {3, 1}}),
            new Constellation(new Star[] {
                    new Star(0.65235, -0.40912, 0.00947, 59.58444, 1.25F),
                    new Star(0.30323, -0.18761, 0.05185, 58.66275, 2.20F),
                    new Star(0.04418, -0.69118, -0.00338, 56.87471, 2.87F),
                    new Star(0.72268, 0.69118, -0.04173, 61.09658, 3.20F),
                    new Star(0.43864, 0.32229, 0.03441, 59.81386, 2.46F),
                    new Star(-0.15611, -0.02883, 0.04247, 57.41860, 3.89F),
                    new Star(-0.72268, 0.20838, -0.05185, 56.19060, 3.08F)
            }, new int[][] {{0, 1}, {1, 5}, {5, 6}, {2, 1}, {1, 4}, {4, 3}})
    };

    /**
     * Keyed by entity identity. An entry is dropped at the end of any tick in which its boss was
     * not matched, so a returning boss starts with an empty path.
     */
    private static final Map<MagicalWinefoxBossEntity, Flight> FLIGHTS = new IdentityHashMap<>();
    /**
     * Entries are appended with the current game time, so the oldest is always at the front; both
     * the age pruning and the size cap remove from there.
     */
    private static final ArrayDeque<Stamp> STAMPS = new ArrayDeque<>();
    private static final ArrayDeque<JumpLine> JUMP_LINES = new ArrayDeque<>();
    /**
     * A private immediate buffer source, so endBatch in onRenderLevel flushes only this effect's
     * geometry.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.immediate(new ByteBufferBuilder(8192));
    /**
     * Level seen last. trackLevel compares it by identity to detect a level switch.
     */
    private static ClientLevel level;

    private WinefoxStarTrail() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // trackLevel runs first so a level change clears old state even while paused.
        if (!trackLevel(minecraft.level) || minecraft.isPaused()) {
            return;
        }

        long gameTime = level.getGameTime();
        // Expiry uses integer game time; a stamp born at tick 100 is removed at tick 140.
        while (!STAMPS.isEmpty() && gameTime - STAMPS.getFirst().born() >= LIFE) {
            STAMPS.removeFirst();
        }
        while (!JUMP_LINES.isEmpty() && gameTime - JUMP_LINES.getFirst().born() >= LIFE) {
            JUMP_LINES.removeFirst();
        }

        Entity camera = minecraft.getCameraEntity();
        if (camera == null) {
            // Without a camera entity, paths are forgotten but existing stamps keep aging out.
            FLIGHTS.clear();
            return;
        }
        // Stamps are oriented toward this eye position once, when they are created, and are not
        // re-faced at render time.
        Vec3 eye = minecraft.gameRenderer.getMainCamera().isInitialized()
                ? minecraft.gameRenderer.getMainCamera().getPosition()
                : camera.getEyePosition();

        for (MagicalWinefoxBossEntity boss : level.getEntitiesOfClass(
                MagicalWinefoxBossEntity.class,
                camera.getBoundingBox().inflate(RANGE),
                WinefoxStarTrail::canEmit)) {
            Flight flight = FLIGHTS.computeIfAbsent(boss, ignored -> new Flight());
            flight.seen = gameTime;
            // A non-null result becomes a jump line plus stamps between its from and to points.
            MagicalWinefoxBossEntity.StarTrailJump completedJump = boss.pollStarTrailJump();
            if (completedJump != null) {
                flight.leaveJumpTrail(completedJump.from(), completedJump.to(), boss.getBbHeight(), eye, gameTime);
            }
            if (boss.isStarTrailInterpolatingJump()) {
                // Don't record the interpolated path across a jump.
                flight.resetPath();
                continue;
            }
            flight.advance(boss.position(), boss.getBbHeight(), eye, gameTime);
        }
        // Any flight whose seen stamp is not this tick belongs to a boss that was out of range,
        // filtered out or gone.
        FLIGHTS.values().removeIf(flight -> flight.seen != gameTime);
    }

    /**
     * Clears every queue and all flights when the level instance changes, including to null.
     * Returns whether a level is present.
     */
    private static boolean trackLevel(ClientLevel current) {
        if (current != level) {
            FLIGHTS.clear();
            STAMPS.clear();
            JUMP_LINES.clear();
            level = current;
        }
        return level != null;
    }

    private static boolean canEmit(MagicalWinefoxBossEntity boss) {
        return boss.isAlive() && boss.isBattleActive() && !boss.isTransitioning() && !boss.isInvisible();
    }

    /**
     * Computes the world positions of every star once, in a basis facing the eye, and queues them
     * as a stamp. When MAX_STAMPS is reached, the oldest stamp is evicted. time is in seconds plus
     * a random offset and only drives the sway and drift.
     */
    private static void stamp(
            Constellation constellation, Vec3 center, Vec3 eye, double time, long gameTime) {
        Vec3 toward = eye.subtract(center).normalize();
        Vec3 right = UP.cross(toward).normalize();
        // When the eye is straight above or below, the cross product is zero and normalizes to
        // zero, so the x axis is used instead.
        if (right.lengthSqr() < 0.5) right = new Vec3(1.0, 0.0, 0.0);
        // Covers the eye coinciding with the centre, where the direction itself is zero.
        if (toward.lengthSqr() < 0.5) toward = new Vec3(0.0, 0.0, 1.0);
        // With toward = (0,0,1) this gives right = (1,0,0) and up = (0,1,0). Local y is later
        // applied along -up, so a positive star y sits lower.
        Vec3 up = toward.cross(right);

        // Gentle sway of the whole constellation around the view axis.
        double rotation = Math.sin(time * TAU / 22.0) * 0.094;
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);

        // Amplitude of each star's individual drift.
        double driftAmplitude = 0.01632;
        Star[] source = constellation.stars();
        Vec3[] points = new Vec3[source.length];
        for (int i = 0; i < source.length; i++) {
            Star star = source[i];
            // Stars cycle through periods of 3.55, 4.22 and 4.89 seconds by index, so neighbours
            // drift out of step.
            double driftPeriod = 3.55 + (i % 3) * 0.67;
            double driftX = wobble(time, driftPeriod, star.phase());
            double driftY = wobble(time, driftPeriod * 1.23, star.phase() + 2.1);
            double driftZ = wobble(time, driftPeriod * 1.43, star.phase() + 4.3);
            // wobble peaks at 1.32, so the x drift stays within about 0.016 blocks; z is scaled
            // more to give a little depth motion.
            double x = star.x() * RADIUS + driftAmplitude * driftX * 0.72;
            double y = star.y() * RADIUS + driftAmplitude * driftY * 0.82;
            double z = star.z() * RADIUS + driftAmplitude * driftZ * 1.65;
            // Rotates the local (x, y) by the sway angle within the right/up plane, then pushes z
            // along the view direction.
            points[i] = center.add(right.scale(x * cos - y * sin))
                    .subtract(up.scale(x * sin + y * cos))
                    .add(toward.scale(z));
        }

        if (STAMPS.size() >= MAX_STAMPS) STAMPS.removeFirst();
        // The 0.75 padding covers RADIUS plus drift, so frustum culling does not clip outer stars.
        AABB bounds = new AABB(center, center).inflate(0.75);
        STAMPS.addLast(new Stamp(center, bounds, constellation, points, gameTime));
    }

    /**
     * A main sine plus a slower detuned one. Subtracting sin(phase) makes the result exactly 0 at
     * time 0, so every star starts at its catalogue offset; the magnitude never exceeds 0.68 +
     * 0.32 × 2 = 1.32.
     */
    private static double wobble(double time, double periodSeconds, double phase) {
        double angle = time * TAU / periodSeconds;
        double primary = Math.sin(angle);
        double secondary = Math.sin(angle * 0.62 + phase) - Math.sin(phase);
        return 0.68 * primary + 0.32 * secondary;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws only at the after-particles stage, and only when there is something queued.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || !trackLevel(Minecraft.getInstance().level)
                || STAMPS.isEmpty() && JUMP_LINES.isEmpty()) {
            return;
        }

        Matrix4f pose = event.getPoseStack().last().pose();
        Vec3 camera = event.getCamera().getPosition();
        // Camera-facing billboard axes.
        Vec3 right = new Vec3(event.getCamera().getLeftVector()).scale(-1.0);
        Vec3 up = new Vec3(event.getCamera().getUpVector());
        VertexConsumer consumer = BUFFERS.getBuffer(TrailRenderType.STAR_TRAIL);
        // Adding the partial tick lets fades progress smoothly between ticks instead of stepping
        // once per tick.
        double renderTime = (double) level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);

        for (JumpLine line : JUMP_LINES) {
            if (line.bounds().distanceToSqr(camera) > RANGE * RANGE || !event.getFrustum().isVisible(line.bounds())) {
                continue;
            }
            // lifeLeft is the remaining fraction (1 at birth, 0 at expiry). drawStamp gets the
            // elapsed fraction instead.
            float lifeLeft = (float) Mth.clamp(1.0 - (renderTime - line.born()) / LIFE, 0.0, 1.0);
            // Quadratic fade; halfway through life it gives 0.44 × 0.25 = 0.11, and it is skipped
            // once it drops to 0.01 or below.
            float alpha = 0.44F * lifeLeft * lifeLeft;
            if (alpha <= 0.01F) continue;
            // Drawn in the same cool blue that fresh stamps start with.
            drawLine(consumer, pose, line.from().subtract(camera), line.to().subtract(camera),
                    0.023, 0.55F, 0.83F, 1.0F, alpha);
        }

        for (Stamp stamp : STAMPS) {
            if (stamp.center().distanceToSqr(camera) > RANGE * RANGE
                    || !event.getFrustum().isVisible(stamp.bounds())) {
                continue;
            }
            float age = (float) Mth.clamp((renderTime - stamp.born()) / LIFE, 0.0, 1.0);
            drawStamp(consumer, pose, stamp, camera, right, up, age);
        }
        // One flush for everything gathered into the star-trail buffer this frame.
        BUFFERS.endBatch(TrailRenderType.STAR_TRAIL);
    }

    /**
     * Draws the stamp's edges as thin ribbons, then each star as a textured camera-facing quad.
     * All parts share one colour derived from age, the elapsed fraction of LIFE.
     */
    private static void drawStamp(
            VertexConsumer consumer, Matrix4f pose, Stamp stamp,
            Vec3 camera, Vec3 right, Vec3 up, float age) {
        Vec3[] points = stamp.points();
        Constellation constellation = stamp.constellation();

        // Colour shifts from cool blue to warm gold as the stamp ages.
        float warmth = Mth.clamp((age - 0.40F) / 0.45F, 0.0F, 1.0F);
        float red = Mth.lerp(warmth, 0.55F, 1.0F);
        float green = Mth.lerp(warmth, 0.83F, 0.74F);
        float blue = Mth.lerp(warmth, 1.0F, 0.40F);
        // Lines are gone by age 0.70, i.e. 28 ticks after birth.
        float lineIntensity = Math.max(0.0F, 1.0F - age / 0.70F);
        float lineAlpha = 0.62F * lineIntensity * lineIntensity;
        if (lineAlpha > 0.01F) {
            for (int[] edge : constellation.edges()) {
                Vec3 start = points[edge[0]].subtract(camera);
                Vec3 end = points[edge[1]].subtract(camera);
                drawLine(consumer, pose, start, end, 0.0075, red, green, blue, lineAlpha);
            }
        }

        Star[] stars = constellation.stars();
        for (int i = 0; i < points.length; i++) {
            float magnitude = stars[i].magnitude();
            // Lower magnitude means brighter. Magnitude 2.0 gives 1.0, 0.03 clamps to 1.0, and
            // 4.37 gives 0.27, which is raised to the 0.28 floor.
            float brightness = Mth.clamp((5.25F - magnitude) / 3.25F, 0.28F, 1.0F);

            // Brighter stars linger longer.
            float starIntensity = Math.max(0.0F, 1.0F - age / (0.76F + 0.24F * brightness));
            float alpha = (0.58F + 0.42F * brightness) * starIntensity * starIntensity;
            if (alpha < 0.01F) continue;

            Vec3 center = points[i].subtract(camera);
            // Half-size ranges from 0.0832 to 0.13 blocks.
            double radius = 0.065 + 0.065 * brightness;
            Vec3 horizontal = right.scale(radius);
            Vec3 vertical = up.scale(radius);
            // Corners go top-left, bottom-left, bottom-right, top-right. UVs stay inside
            // 0.125–0.875 of the texture.
            vertex(consumer, pose, center.subtract(horizontal).add(vertical), 0.125F, 0.125F,
                    red, green, blue, alpha);
            vertex(consumer, pose, center.subtract(horizontal).subtract(vertical), 0.125F, 0.875F,
                    red, green, blue, alpha);
            vertex(consumer, pose, center.add(horizontal).subtract(vertical), 0.875F, 0.875F,
                    red, green, blue, alpha);
            vertex(consumer, pose, center.add(horizontal).add(vertical), 0.875F, 0.125F,
                    red, green, blue, alpha);
        }
    }

    private static void drawLine(
            VertexConsumer consumer, Matrix4f pose, Vec3 start, Vec3 end,
            double halfWidth, float red, float green, float blue, float alpha) {
        // Widen the segment perpendicular to both its direction and the view ray.
        Vec3 normal = end.subtract(start).cross(start.add(end)).normalize().scale(halfWidth);
        // Skips zero-length segments and segments aimed straight at the camera, where the ribbon
        // would have no width.
        if (normal.lengthSqr() < 0.000001) return;
        // All four corners share one UV, so the ribbon samples a single texture point tinted by
        // the vertex colour.
        float uv = 5.0F / 128.0F;
        vertex(consumer, pose, start.subtract(normal), uv, uv, red, green, blue, alpha);
        vertex(consumer, pose, start.add(normal), uv, uv, red, green, blue, alpha);
        vertex(consumer, pose, end.add(normal), uv, uv, red, green, blue, alpha);
        vertex(consumer, pose, end.subtract(normal), uv, uv, red, green, blue, alpha);
    }

    /**
     * Positions arrive already relative to the camera; only the pose matrix is applied here.
     */
    private static void vertex(
            VertexConsumer consumer, Matrix4f pose, Vec3 position,
            float u, float v, float red, float green, float blue, float alpha) {
        consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setUv(u, v)
                .setColor(red, green, blue, alpha);
    }

    private record Star(double x, double y, double z, double phase, float magnitude) {}

    /**
     * Each edge is a pair of indices into stars.
     */
    private record Constellation(Star[] stars, int[][] edges) {}

    /**
     * points holds world positions fixed at creation, with the same order as the constellation's
     * stars.
     */
    private record Stamp(Vec3 center, AABB bounds, Constellation constellation, Vec3[] points, long born) {}

    private record JumpLine(Vec3 from, Vec3 to, AABB bounds, long born) {}

    /**
     * Per-boss movement state carried between ticks. advance and leaveJumpTrail use it to space
     * stamps and vary constellations.
     */
    private static final class Flight {
        /**
         * Null means the next advance only records the position.
         */
        private Vec3 previous;
        private long seen;
        /**
         * Long.MIN_VALUE marks that no movement run is in progress.
         */
        private long lastMovingTick = Long.MIN_VALUE;
        private double timeOffset;
        /**
         * Distance still to travel before the next stamp, carried across ticks.
         */
        private double remaining;
        /**
         * Index of the previous pick, or -1 before the first one.
         */
        private int lastConstellation = -1;

        private void resetPath() {
            previous = null;
            lastMovingTick = Long.MIN_VALUE;
        }

        /**
         * Draws the line at 0.53 of the body height. A 4-block jump gives ceil(4 / 1.5) = 3, so
         * four stamps at ratios 0, 1/3, 2/3 and 1. A 20-block jump is capped at 9, giving ten
         * stamps.
         */
        private void leaveJumpTrail(Vec3 from, Vec3 to, float height, Vec3 eye, long gameTime) {
            Vec3 start = from.add(0.0, height * 0.53, 0.0);
            Vec3 end = to.add(0.0, height * 0.53, 0.0);
            double distance = start.distanceTo(end);
            if (distance < MIN_HORIZONTAL_STEP) return;

            if (JUMP_LINES.size() >= MAX_JUMP_LINES) JUMP_LINES.removeFirst();
            JUMP_LINES.addLast(new JumpLine(start, end, new AABB(start, end).inflate(0.03), gameTime));

            // Stamps spaced along the jump, endpoints included, capped for long jumps.
            int count = Math.min(MAX_JUMP_STAMPS - 1, Mth.ceil(distance / SPACING));
            // Seconds of game time plus a random 0–90 offset. Adding the ratio below gives each
            // stamp along the jump a slightly different sway and drift phase.
            double phase = gameTime / 20.0 + ThreadLocalRandom.current().nextDouble(90.0);
            for (int i = 0; i <= count; i++) {
                double ratio = i / (double) count;
                stamp(nextConstellation(), start.lerp(end, ratio), eye, phase + ratio, gameTime);
            }
        }

        /**
         * Example with SPACING 1.5: remaining 0 and a 1.0-block step stamps at ratio 0 and leaves
         * 0.5. A second 1.0-block step stamps at ratio 0.5 and leaves 1.0. Stamps therefore stay
         * evenly spaced across tick boundaries.
         */
        private void advance(Vec3 current, float height, Vec3 eye, long gameTime) {
            Vec3 before = previous;
            previous = current;
            if (before == null) return;

            Vec3 delta = current.subtract(before);
            double horizontalDistance = delta.horizontalDistance();
            double distance = delta.length();
            // Too far for a single step. Only moves beyond DIRECT_JUMP_DISTANCE get a trail, and
            // either way the next walk starts a fresh run.
            if (distance > MAX_STEP) {
                if (distance > DIRECT_JUMP_DISTANCE) {
                    leaveJumpTrail(before, current, height, eye, gameTime);
                }
                lastMovingTick = Long.MIN_VALUE;
                return;
            }
            // previous has already been updated, so vertical-only movement is absorbed without
            // stamping.
            if (horizontalDistance < MIN_HORIZONTAL_STEP) return;

            // After more than 3 still ticks, a new run starts with a stamp at this tick's start
            // point and a new random animation phase.
            if (lastMovingTick == Long.MIN_VALUE || gameTime - lastMovingTick > 3L) {
                remaining = 0.0;
                timeOffset = ThreadLocalRandom.current().nextDouble(90.0);
            }
            lastMovingTick = gameTime;

            // Place the trail slightly behind the boss at mid-body height.
            Vec3 trailOffset = new Vec3(
                    -delta.x / horizontalDistance * 0.3,
                    height * 0.53,
                    -delta.z / horizontalDistance * 0.3);
            while (remaining <= distance) {
                double ratio = remaining / distance;
                Vec3 point = before.lerp(current, ratio).add(trailOffset);
                // Interpolates between the previous and current tick so each stamp's phase matches
                // where along the step it lies.
                double renderedTick = (gameTime - 1L) + ratio;
                stamp(nextConstellation(), point, eye, renderedTick / 20.0 + timeOffset, gameTime);
                remaining += SPACING;
            }
            remaining -= distance;
        }

        /**
         * Picks uniformly among all constellations except the previous one. With 8 and a last pick
         * of 3, nextInt(7) yields 0–6, and values 3 or above shift up, giving 0–2 or 4–7.
         */
        private Constellation nextConstellation() {
            int constellationCount = CONSTELLATIONS.length;
            int pick = ThreadLocalRandom.current().nextInt(lastConstellation < 0
                    ? constellationCount
                    : constellationCount - 1);
            if (lastConstellation >= 0 && pick >= lastConstellation) pick++;
            lastConstellation = pick;
            return CONSTELLATIONS[pick];
        }
    }

    /**
     * Subclassed to reach RenderType's protected create method and state constants. Quads are
     * depth-tested but write colour only, not depth, so overlapping translucent stars do not hide
     * each other.
     */
    private static final class TrailRenderType extends RenderType {
        private static final RenderType STAR_TRAIL = create(
                "maidspell_winefox_star_trail",
                DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS,
                8192,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader))
                        .setTextureState(new RenderStateShard.TextureStateShard(
                                ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell",
                                        "textures/particle/winefox_trail_star.png"),
                                true, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setDepthTestState(LEQUAL_DEPTH_TEST)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false));

        private TrailRenderType(
                String name, VertexFormat vertexFormat, VertexFormat.Mode mode,
                int bufferSize, boolean crumbling, boolean sortOnUpload,
                Runnable setupState, Runnable clearState) {
            super(name, vertexFormat, mode, bufferSize, crumbling, sortOnUpload, setupState, clearState);
        }
    }
}
