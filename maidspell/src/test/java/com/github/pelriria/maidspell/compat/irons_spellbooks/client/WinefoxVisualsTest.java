package com.github.pelriria.maidspell.compat.irons_spellbooks.client;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A client in the same process watching the boss.
 */
class WinefoxVisualsTest {
    private static final ResourceLocation STAR = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "textures/particle/winefox_trail_star.png");

    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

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
        play(25);
        assertTrue(reds(vertices(STAR)).stream().anyMatch(red -> red > 240), "gold by now");
    }
}
