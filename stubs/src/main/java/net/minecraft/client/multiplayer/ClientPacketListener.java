// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection, handling what the server sends.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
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

    public void handleSetTime(long gameTime) {
        minecraft.level.setGameTime(gameTime);
    }

    // The client's copy of an entity the server tracks for it, moving as it moved then. Other players are not shown here.
    @Override
    public void handleAddEntity(Entity entity) {
        if (entity instanceof Player) {
            return;
        }
        Entity shown = entity.getType().create(minecraft.level);
        shown.setId(entity.getId());
        shown.setUUID(entity.getUUID());
        shown.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        shown.setDeltaMovement(entity.getDeltaMovement());
        shown.getEntityData().assignValues(entity.getEntityData().getAll());
        minecraft.level.addEntity(shown);
    }

    public void handleTeleportEntity(int id, Vec3 position, float yRot, float xRot) {
        Entity shown = minecraft.level.getEntity(id);
        if (shown != null) {
            shown.setPos(position);
            shown.setYRot(yRot);
            shown.setXRot(xRot);
            // A living entity's body turns with its head here.
            if (shown instanceof LivingEntity living) {
                living.setYBodyRot(yRot);
            }
        }
    }

    public void handleSetEntityData(int id, List<SynchedEntityData.DataItem<?>> values) {
        Entity shown = minecraft.level.getEntity(id);
        if (shown != null) {
            shown.getEntityData().assignValues(values);
        }
    }

    public void handleEntityEvent(int id, byte event) {
        Entity shown = minecraft.level.getEntity(id);
        if (shown != null) {
            shown.handleEntityEvent(event);
        }
    }

    public void handleRemoveEntity(int id) {
        minecraft.level.removeEntity(id, Entity.RemovalReason.DISCARDED);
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

    // Joining another player, the client stops hearing from this one.
    public void close() {
        server.setClient(null);
    }

    public void onDisconnect() {
        minecraft.disconnect();
    }
}
