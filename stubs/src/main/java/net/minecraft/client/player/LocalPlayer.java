// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private static final EntityType<LocalPlayer> TYPE = new EntityType<>((type, level) -> new LocalPlayer((ClientLevel) level));

    /**
     * Built from the level alone, unlike Minecraft's.
     */
    public LocalPlayer(ClientLevel level) {
        super(TYPE, level);
    }
}
