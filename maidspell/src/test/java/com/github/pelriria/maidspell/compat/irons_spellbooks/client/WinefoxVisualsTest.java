package com.github.pelriria.maidspell.compat.irons_spellbooks.client;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.GeckoEntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A client in the same process watching the boss.
 */
class WinefoxVisualsTest {
    private static final ResourceLocation SUPERNOVA = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "textures/entity/companion_black_hole/supernova.png");
    private static final ResourceLocation STAR = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "textures/particle/winefox_trail_star.png");

    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    // The mod installs the boss's model pack in the game folder when its configs load, before the client starts.
    @BeforeAll
    static void boot() {
        ModLoader.setDist("CLIENT");
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    private static void play(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().runTick(true);
        }
    }

    private static List<float[]> vertices(ResourceLocation texture) {
        return BufferUploader.drawnThisFrame().stream().filter(draw -> texture.equals(draw.texture()))
                .flatMap(draw -> draw.mesh().vertices().stream()).toList();
    }

    private static Set<Integer> reds(List<float[]> vertices) {
        return vertices.stream().map(vertex -> Float.floatToRawIntBits(vertex[5]) >> 16 & 0xFF).collect(Collectors.toSet());
    }

    // The longest quad: its first and last corners lie at the two ends of a line.
    private static double longestQuad(List<float[]> vertices) {
        return IntStream.iterate(0, i -> i + 3 < vertices.size(), i -> i + 4).mapToDouble(i -> new Vector3f(vertices.get(i))
                .distance(vertices.get(i + 3)[0], vertices.get(i + 3)[1], vertices.get(i + 3)[2])).max().orElse(0);
    }

    @Test
    void theBossLeavesStarsWhereSheWalksAndALineWhereSheJumpsAndTheyFadeFromBlueToGold() {
        spawn(level, new ServerPlayer(level), 0, 0, -6);
        ServerPlayer viewer = spawn(level, new ServerPlayer(level), 0, 6, 20);
        viewer.moveTo(0, 6, 20, 180, 10);
        Minecraft.getInstance().joinLocalServer(viewer);
        MagicalWinefoxBossEntity boss = spawn(level, IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get().create(level), 0, 0, 0);
        play(1);
        for (int step = 1; step <= 8; step++) {
            boss.setPos(0, 0, -0.4 * step);
            play(1);
        }
        // A constellation every 1.5 blocks walked, freshly blue; no jump yet.
        List<float[]> walked = vertices(STAR);
        assertFalse(walked.isEmpty());
        assertEquals(Set.of(140), reds(walked));
        assertTrue(longestQuad(walked) < 2);

        boss.teleportTo(6, 0, -3.2);
        play(1);
        assertEquals(6, longestQuad(vertices(STAR)), 0.1);
        // Stars turn gold late in their life; which ones are bright enough to show it depends on the
        // constellations drawn, so the frames of the whole fade are watched.
        boolean gold = false;
        for (int tick = 0; tick < 40 && !gold; tick++) {
            play(1);
            gold = reds(vertices(STAR)).stream().anyMatch(red -> red > 240);
        }
        assertTrue(gold, "gold by the end of the fade");
    }

    // The boss in her second phase, casting Palm Black Hole at a watching challenger; the client's copy of the hole.
    private static PalmBlackHoleEntity castingBoss(double x) {
        ServerPlayer challenger = spawn(level, new ServerPlayer(level), x, -0.5, 20);
        challenger.moveTo(x, -0.5, 20, 180, 0);
        Minecraft.getInstance().joinLocalServer(challenger);
        MagicalWinefoxBossEntity boss = spawn(level, IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get().create(level), x, 0, 0);
        boss.setHealth(boss.getMaxHealth() / 2);
        PalmBlackHoleEntity hole = null;
        while (hole == null) {
            play(1);
            hole = Minecraft.getInstance().level.getEntities().stream().filter(PalmBlackHoleEntity.class::isInstance)
                    .map(PalmBlackHoleEntity.class::cast).findFirst().orElse(null);
        }
        return hole;
    }

    private static void playTo(PalmBlackHoleEntity hole, int age) {
        while (hole.visualAge(0) < age) {
            play(1);
        }
    }

    // Where the frame drew the hole's supernova model and rings, in the world.
    private static List<Vec3> supernova() {
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        return vertices(SUPERNOVA).stream().map(vertex -> camera.add(vertex[0], vertex[1], vertex[2])).toList();
    }

    private static double farthest(List<Vec3> points, Vec3 from) {
        return points.stream().mapToDouble(point -> point.subtract(from).horizontalDistance()).max().orElse(0);
    }

    @Test
    void thePalmBlackHoleIsDrawnAtHerHandThenFromWhereSheReleasedItWithItsWarningThenItsShockRings() {
        PalmBlackHoleEntity hole = castingBoss(300);
        playTo(hole, 100);
        // Only the hand's layer draws it before the release.
        List<Vec3> held = supernova();
        assertFalse(held.isEmpty());
        assertTrue(farthest(held, hole.position()) < 4);

        // Just before the release her hand is where the server placed the hole's top: above the hole, at its drop height.
        playTo(hole, 259);
        Vec3 top = hole.position().add(0, hole.visualHeight(259), 0);
        Vec3 hand = centre(supernova().stream().filter(point -> point.distanceTo(top) < 4).toList());
        assertEquals(0, hand.distanceTo(top), 0.2);
        playTo(hole, 261);
        assertEquals(0, hand.distanceTo(centre(supernova().stream().filter(point -> point.distanceTo(hand) < 4).toList())), 0.5);
        // The warning ring, 16 blocks out, pulses from age 240 until the impact at 340.
        assertEquals(16, farthest(supernova(), hole.position()), 0.1);

        // The impact's burst reaches the client as the hole's event: a ring of 96 particles and a cloud of 120.
        playTo(hole, 340);
        Map<ParticleOptions, Long> burst = Minecraft.getInstance().level.particlesThisFrame().stream()
                .collect(Collectors.groupingBy(ClientLevel.AddedParticle::particle, Collectors.counting()));
        assertEquals(96, burst.get(ParticleTypes.f_123799_));
        assertEquals(120, burst.get(ParticleTypes.f_123755_));
        playTo(hole, 350);
        // Two shock rings, the outer one halfway out at 8 blocks, 10 ticks after the impact.
        assertEquals(8, farthest(supernova(), hole.position()), 0.1);
        playTo(hole, 368);
        play(2);
        assertTrue(supernova().isEmpty());
    }

    private static Vec3 centre(List<Vec3> points) {
        return points.stream().reduce(Vec3.ZERO, Vec3::add).scale(1.0 / points.size());
    }

    @Test
    void whileSheCastsHerModelsPalmBonesFollowTheHolesAge() {
        PalmBlackHoleEntity hole = castingBoss(600);
        MagicalWinefoxBossEntity boss = Minecraft.getInstance().level.getEntities().stream().filter(MagicalWinefoxBossEntity.class::isInstance)
                .map(MagicalWinefoxBossEntity.class::cast).findFirst().orElseThrow();
        @SuppressWarnings("unchecked")
        GeckoEntityMaidRenderer<MagicalWinefoxBossEntity> renderer = (GeckoEntityMaidRenderer<MagicalWinefoxBossEntity>)
                Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(boss);
        Map<String, AnimatedGeoBone> bones = renderer.getGeoEntity(boss).getCurrentModel().bones();
        // The bundled palm animation at 1 s and at 7 s: the arm raised halfway, then between its keys at 2 s and 13 s.
        playTo(hole, 20);
        assertEquals(new Vector3f(-75, 0, 5), bones.get("armRight").rotation());
        assertEquals(1, bones.get("Blackhole").getScaleX());
        playTo(hole, 140);
        assertEquals(-150 - 20 * 5 / 11F, bones.get("armRight").rotation().x, 1.0E-3);
        playTo(hole, 368);
        play(2);
        assertEquals(new Vector3f(), bones.get("armRight").rotation());
    }
}
