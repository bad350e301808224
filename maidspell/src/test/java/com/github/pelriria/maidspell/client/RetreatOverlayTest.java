package com.github.pelriria.maidspell.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.dimension.RetreatTransition;
import com.github.pelriria.maidspell.dimension.TheRetreatDimension;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The overlay a client draws while its player crosses into the retreat: the fog shader the client loaded at its start,
 * fed the fog's opacity and the reveal frame by frame.
 */
class RetreatOverlayTest {
    private static final ResourceLocation FOG = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "textures/gui/retreat_transition/fog.png");

    @TempDir
    static Path gameDir;

    @Test
    void theFogCoversHoldsWhileTheTerrainLoadsThenRevealsAndStops() throws InterruptedException {
        ModLoader.setDist("CLIENT");
        MinecraftServer server = TestHost.boot(gameDir);
        ServerLevel overworld = server.overworld();
        ServerPlayer player = TestHost.spawn(overworld, new ServerPlayer(overworld), 0, 70, 0);
        Minecraft.getInstance().joinLocalServer(player);
        RetreatTransition.enter(player, TheRetreatDimension.getOrCreateRetreat(player));

        // Each frame: the fog's opacity and the reveal, or nothing once no fog is drawn.
        List<float[]> frames = new ArrayList<>();
        for (int frame = 0; frame < 120 && (frames.isEmpty() || frames.get(frames.size() - 1) != null); frame++) {
            server.tickServer();
            Minecraft.getInstance().runTick(true);
            frames.add(BufferUploader.drawnThisFrame().stream().filter(draw -> FOG.equals(draw.texture())).findFirst()
                    .map(draw -> new float[]{draw.shader().safeGetUniform("LayerOpacity").getFloatBuffer().get(0),
                            draw.shader().safeGetUniform("Reveal").getFloatBuffer().get(0)}).orElse(null));
            Thread.sleep(50);
        }
        List<float[]> drawn = frames.subList(0, frames.size() - 1);
        assertTrue(drawn.stream().noneMatch(frame -> frame == null));
        // Covering: thin mist first, thickening to full.
        assertTrue(drawn.get(0)[0] < 0.1F);
        int covered = (int) drawn.stream().takeWhile(frame -> frame[0] < 1.0F).count();
        // Held fully covered, nothing revealed, until the server's reveal; then the fog clears as the reveal opens.
        int held = (int) drawn.stream().skip(covered).takeWhile(frame -> frame[0] == 1.0F && frame[1] == 0.0F).count();
        assertTrue(held > 1, "held for " + held + " frames");
        List<float[]> revealing = drawn.subList(covered + held, drawn.size());
        assertTrue(revealing.size() > 2);
        for (int i = 1; i < revealing.size(); i++) {
            assertTrue(revealing.get(i)[1] >= revealing.get(i - 1)[1]);
        }
        assertTrue(revealing.get(revealing.size() - 1)[1] > 0.4F);
        assertEquals(TheRetreatDimension.getOrCreateRetreat(player).dimension(), Minecraft.getInstance().level.dimension());
    }
}
