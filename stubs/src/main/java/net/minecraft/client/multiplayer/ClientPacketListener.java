// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection, handling what the server sends.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener implements ClientGamePacketListener {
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

    // The server's entities of the player's level, as it tracks them for this client each tick: a new one comes by its
    // spawn packet, a known one takes the server's place and synced values, and a copy the server no longer has goes.
    // Other players are not shown here.
    public void handleEntities(long gameTime, List<Entity> entities) {
        minecraft.level.setGameTime(gameTime);
        Set<Integer> ids = new HashSet<>();
        for (Entity entity : entities) {
            if (entity instanceof Player) {
                continue;
            }
            ids.add(entity.getId());
            Entity shown = minecraft.level.getEntity(entity.getId());
            if (shown == null) {
                entity.getAddEntityPacket().handle(this);
            } else {
                shown.setPos(entity.position());
                shown.setYRot(entity.getYRot());
                shown.setXRot(entity.getXRot());
                shown.getEntityData().assignValues(entity.getEntityData().getAll());
            }
        }
        minecraft.level.removeEntitiesExcept(ids);
    }

    @Override
    public void handleAddEntity(Entity entity) {
        Entity shown = entity.getType().create(minecraft.level);
        shown.setId(entity.getId());
        shown.setUUID(entity.getUUID());
        shown.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        shown.getEntityData().assignValues(entity.getEntityData().getAll());
        minecraft.level.addEntity(shown);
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
