// Stand-in for Minecraft's ClientGamePacketListener: the client side of the game's packets.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public interface ClientGamePacketListener {
    void handleAddEntity(Entity entity);
}
