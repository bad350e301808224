// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public static final EntityType<ServerPlayer> TYPE = new EntityType<>((type, level) -> new ServerPlayer((ServerLevel) level));

    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private boolean disconnected;

    public ServerPlayer(ServerLevel level) {
        super(TYPE, level);
        this.server = level.getServer();
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ServerLevel m_284548_() {
        return serverLevel();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public PlayerAdvancements m_8960_() {
        return getAdvancements();
    }

    // Moving to another level takes the player out of the old one and tells the client to respawn there.
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        if (newLevel != level()) {
            serverLevel().removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setLevel(newLevel);
            connection.send(client -> client.handleRespawn(newLevel.dimension()));
            newLevel.addDuplicatedEntity(this);
        }
        connection.teleport(x, y, z, yRot, xRot);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        connection.send(client -> client.handleSystemChat(message, overlay));
    }

    public void disconnect() {
        // Only the flag is set here, whereas Minecraft's player also lets off its passengers and
        // leaves any bed it sleeps in.
        disconnected = true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }
}
