/*
 * Plays a server-driven transition on the client. A BEGIN message creates a Playback for a token
 * and target dimension, and each rendered frame then draws the art over the game at an art time
 * chosen by the current stage. The intro runs up to 2.2 s, the client reports COVERED, holds the
 * covered frame, reports TERRAIN_READY once the player is in the target with their section
 * compiled, and starts the reveal only after the server sends REVEAL. Logout, CANCEL, leaving both
 * the overworld and the target, a 35 s cover timeout, or a finished reveal clears the playback.
 */
package com.github.pelriria.maidspell.client;

import com.github.pelriria.maidspell.network.message.RetreatTransitionAckMessage;
import com.github.pelriria.maidspell.network.message.RetreatTransitionMessage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

@EventBusSubscriber(value = Dist.CLIENT, modid = "touhou_little_maid_spell")
public final class RetreatTransitionClient {

    /**
     * Wall-clock milliseconds of intro before the screen counts as covered; it also maps to art
     * time 2.2 s.
     */
    private static final int COVER_AFTER_MS = 2200;
    /**
     * Minimum covered time before a reveal may start; the art clock advances from 2.2 to 2.7 s
     * during it.
     */
    private static final int HOLD_MS = 500;
    /** Length of the reveal animation. */
    private static final int REVEAL_MS = 800;
    private static final int MAX_COVER_MS = 35_000;

    /**
     * Only one playback exists at a time; a new BEGIN replaces it, and the frame handler reads it
     * once into a local.
     */
    private static Playback active;

    private RetreatTransitionClient() {
    }

    /**
     * A BEGIN with a target always starts fresh, whatever the token; any other message must match
     * the active token. A BEGIN without a target falls through to the token check and changes
     * nothing.
     */
    public static void receive(RetreatTransitionMessage message) {
        if (message.stage() == RetreatTransitionMessage.Stage.BEGIN && message.target() != null) {
            active = new Playback(message.token(), message.target());
        } else if (active == null || !active.token.equals(message.token())) {
            return;
        } else if (message.stage() == RetreatTransitionMessage.Stage.REVEAL) {
            active.mayReveal = true;
        } else if (message.stage() == RetreatTransitionMessage.Stage.CANCEL) {
            active = null;
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        active = null;
    }

    /**
     * LOWEST priority runs this after other post-frame handlers, so the overlay is drawn over
     * their output.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFrame(RenderFrameEvent.Post ignored) {
        Playback playback = active;
        if (playback == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;

        ResourceLocation dimension = minecraft.level.dimension().location();
        // Leaving for any dimension other than the overworld or the target drops the transition.
        if (!dimension.equals(Level.OVERWORLD.location()) && !dimension.equals(playback.target)) {
            active = null;
            return;
        }
        long now = Util.getMillis();
        // Intro phase; arriving in the target early skips straight to the cover step.
        if (playback.coveredAt < 0
                && now - playback.startedAt < COVER_AFTER_MS
                && !dimension.equals(playback.target)) {
            draw(minecraft, (now - playback.startedAt) / 1000.0);
            return;
        }
        // Runs once per playback, because coveredAt is set here; COVERED is sent exactly then.
        if (playback.coveredAt < 0) {
            draw(minecraft, COVER_AFTER_MS / 1000.0);
            playback.coveredAt = now;
            acknowledge(playback, RetreatTransitionAckMessage.Stage.COVERED);
            return;
        }

        long covered = now - playback.coveredAt;
        // Readiness is checked only after the hold and before any reveal; TERRAIN_READY is sent at
        // most once, and the reveal waits for the server's REVEAL flag.
        if (playback.revealedAt < 0 && covered >= HOLD_MS) {
            // Give up on the transition if the screen has stayed covered too long.
            if (covered >= MAX_COVER_MS) {
                active = null;
                return;
            }
            if (dimension.equals(playback.target) && terrainReady(minecraft)) {
                if (playback.mayReveal) {
                    playback.revealedAt = now;
                } else if (!playback.reportedReady) {
                    playback.reportedReady = true;
                    acknowledge(playback, RetreatTransitionAckMessage.Stage.TERRAIN_READY);
                }
            }
        }

        if (playback.revealedAt < 0) {
            // While waiting, art time stops at 2.7 s.
            long holdProgress = Math.min(covered, HOLD_MS);
            draw(minecraft, (COVER_AFTER_MS + holdProgress) / 1000.0);
        } else {
            long revealed = now - playback.revealedAt;
            if (revealed >= REVEAL_MS) {
                active = null;
            } else {
                // The reveal maps art time from 2.7 to 3.5 s, where the art's fades finish.
                draw(minecraft, (COVER_AFTER_MS + HOLD_MS + revealed) / 1000.0);
            }
        }
    }

    private static void acknowledge(Playback playback, RetreatTransitionAckMessage.Stage stage) {
        PacketDistributor.sendToServer(new RetreatTransitionAckMessage(playback.token, stage));
    }

    private static boolean terrainReady(Minecraft minecraft) {
        // The level is still loading while this screen is shown.
        if (minecraft.screen instanceof ReceivingLevelScreen) return false;
        BlockPos pos = minecraft.player.blockPosition();
        // A position outside the build height has no section to compile, so it counts as ready.
        return minecraft.level.isOutsideBuildHeight(pos.getY()) || minecraft.levelRenderer.isSectionCompiled(pos);
    }

    private static void draw(Minecraft minecraft, double time) {
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        // Cover-fit scaling: the larger ratio fills the window and crops the overflow evenly. A
        // 640×270 GUI gives scale 1.667, a 360-pixel canvas height, and a y offset of −45.
        float scale = Math.max(width / (float) RetreatTransitionArt.WIDTH, height / (float) RetreatTransitionArt.HEIGHT);
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        // Saves the shader, texture units 0–3, shader color and the blend and depth flags, so the
        // finally block can put back what the art changes.
        ShaderInstance shader = RenderSystem.getShader();
        int textureZero = RenderSystem.getShaderTexture(0);
        int textureOne = RenderSystem.getShaderTexture(1);
        int textureTwo = RenderSystem.getShaderTexture(2);
        int textureThree = RenderSystem.getShaderTexture(3);
        float[] color = RenderSystem.getShaderColor().clone();
        boolean blendingWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        Matrix4fStack modelView = RenderSystem.getModelViewStack();

        RenderSystem.backupProjectionMatrix();
        modelView.pushMatrix();
        try {
            // Orthographic projection in GUI-scaled pixels, with y pointing down.
            RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(
                    0.0F, width, height, 0.0F, -1.0F, 1.0F), VertexSorting.ORTHOGRAPHIC_Z);
            modelView.identity();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.pose().translate((width - RetreatTransitionArt.WIDTH * scale) / 2.0F, (height - RetreatTransitionArt.HEIGHT * scale) / 2.0F, 0.0F);
            graphics.pose().scale(scale, scale, 1.0F);
            RetreatTransitionArt.draw(graphics, time);
        } finally {
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderTexture(0, textureZero);
            RenderSystem.setShaderTexture(1, textureOne);
            RenderSystem.setShaderTexture(2, textureTwo);
            RenderSystem.setShaderTexture(3, textureThree);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            // Blend is turned off again only if it was off before, and depth testing is turned
            // back on only if it was on.
            if (!blendingWasEnabled) RenderSystem.disableBlend();
            if (depthWasEnabled) RenderSystem.enableDepthTest();
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
        }
    }

    /**
     * Timestamps come from Util.getMillis; −1 means the stage has not been reached yet.
     */
    private static final class Playback {
        private final UUID token;
        private final ResourceLocation target;
        private final long startedAt = Util.getMillis();
        private long coveredAt = -1;
        private long revealedAt = -1;
        private boolean reportedReady;
        private boolean mayReveal;

        private Playback(UUID token, ResourceLocation target) {
            this.token = token;
            this.target = target;
        }
    }
}
