// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the server; in one process the
// client's listener is its other end, and what one end sends is handed to the other.
package net.minecraft.server.network;

import com.mojang.logging.LogUtils;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

public class ServerGamePacketListenerImpl {
    private static final Logger LOGGER = LogUtils.getLogger();

    public final ServerPlayer player;
    @Nullable
    private ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    // The host joins a client's listener to this end.
    public void setClient(@Nullable ClientPacketListener client) {
        this.client = client;
    }

    // With no client joined a packet goes nowhere, as on a closed connection.
    public void send(Consumer<ClientPacketListener> packet) {
        if (client != null) {
            packet.accept(client);
        }
    }

    public void send(CustomPacketPayload payload) {
        send(client -> client.handleCustomPayload(payload));
    }

    public void handleCustomPayload(CustomPacketPayload payload) {
        PayloadRegistrar.handle(payload, false, () -> player);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        send(client -> client.handleMovePlayer(x, y, z, yRot, xRot));
    }

    // The player logs out: the logout event, then the player leaves its level and the client is let go.
    public void disconnect(Component reason) {
        LOGGER.info("{} lost connection: {}", player.getUUID(), reason.getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        player.serverLevel().removePlayerImmediately(player, ServerPlayer.RemovalReason.UNLOADED_WITH_PLAYER);
        send(ClientPacketListener::onDisconnect);
        client = null;
    }
}
