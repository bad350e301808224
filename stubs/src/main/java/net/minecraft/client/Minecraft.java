// Stand-in for Minecraft's client: its level, player, screen and renderers, joined to a server player of the same process.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ClientPacketListener connection;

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

    // The host joins this client to a server player, as joining a local server does.
    public void joinLocalServer(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(this, serverPlayer.connection);
        serverPlayer.connection.setClient(connection);
        setLevel(new ClientLevel(serverPlayer.level().dimension()));
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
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

    // One frame: with a level shown, the renderer compiles what the camera sees; then the frame event.
    public void runTick(boolean renderLevel) {
        if (renderLevel && level != null && !(screen instanceof ReceivingLevelScreen)) {
            levelRenderer.renderLevel(player.blockPosition());
        }
        MinecraftForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }
}
