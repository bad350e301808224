// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection, handling what the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ServerGamePacketListenerImpl server;

    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    public void send(CustomPacketPayload payload) {
        server.handleCustomPayload(payload);
    }

    public void handleCustomPayload(CustomPacketPayload payload) {
        PayloadRegistrar.handle(payload, true, () -> minecraft.player);
    }

    // The new dimension loads behind the level-loading screen until the player's position arrives.
    public void handleRespawn(ResourceKey<Level> dimension) {
        minecraft.setLevel(new ClientLevel(dimension));
        minecraft.screen = new ReceivingLevelScreen();
    }

    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot) {
        minecraft.player.moveTo(x, y, z, yRot, xRot);
        if (minecraft.screen instanceof ReceivingLevelScreen) {
            minecraft.screen = null;
        }
    }

    // A message the client's mods let through is shown; nothing is drawn here.
    public void handleSystemChat(Component message, boolean overlay) {
        MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, overlay));
    }

    public void onDisconnect() {
        minecraft.disconnect();
    }
}
