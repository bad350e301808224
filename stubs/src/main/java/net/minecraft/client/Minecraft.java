// Stand-in for Minecraft's client: its level, player, screen and renderers, joined to a server player of the same process.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ClientPacketListener connection;
    private ResourceManager resourceManager;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public Entity getCameraEntity() {
        return player;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    // The client's resources are the assets of the mod files: the mods' reload listeners run, their shaders load, then
    // the entity renderers are made.
    public void reloadResourcePacks() {
        List<Path> packs = LoadingModList.get().getModFiles().stream().map(file -> file.getFile().getSecureJar().getRootPath()).toList();
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        List<PreparableReloadListener> listeners = new ArrayList<>();
        ModLoader.postEvent(new RegisterClientReloadListenersEvent(listeners));
        listeners.forEach(listener -> listener.reload(resourceManager, Runnable::run, Runnable::run).join());
        try {
            gameRenderer.reloadShaders(resourceManager);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        ModLoader.postEvent(new RegisterShadersEvent(resourceManager));
        entityRenderDispatcher.onResourceManagerReload();
    }

    // The host joins this client to a server player, as joining a local server does.
    public void joinLocalServer(ServerPlayer serverPlayer) {
        if (connection != null) {
            connection.close();
        }
        connection = new ClientPacketListener(this, serverPlayer.connection);
        setLevel(new ClientLevel(serverPlayer.level().dimension()));
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        serverPlayer.connection.setClient(connection);
    }

    // A new level gets a new player where the old one stood, and a renderer with nothing compiled.
    public void setLevel(ClientLevel level) {
        LocalPlayer previous = player;
        this.level = level;
        player = new LocalPlayer(level);
        if (previous != null) {
            player.moveTo(previous.getX(), previous.getY(), previous.getZ(), previous.getYRot(), previous.getXRot());
        }
        levelRenderer.setLevel(level);
    }

    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection = null;
        level = null;
        player = null;
        screen = null;
        levelRenderer.setLevel(null);
    }

    // One frame: with a level shown, the client ticks once, the renderer compiles what the camera sees and the level
    // is drawn with its particles; then the frame event. A frame here falls on a tick, so it is drawn at partial tick 0.
    public void runTick(boolean renderLevel) {
        BufferUploader.clearFrame();
        if (renderLevel && level != null && !(screen instanceof ReceivingLevelScreen)) {
            tick();
            levelRenderer.renderLevel(player.blockPosition());
            gameRenderer.renderLevel(0.0F);
            level.renderParticles();
        }
        MinecraftForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }

    public void tick() {
        level.tickEntities();
        MinecraftForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }
}
