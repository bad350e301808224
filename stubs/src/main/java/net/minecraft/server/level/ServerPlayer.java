// Stand-in for Minecraft's ServerPlayer: a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public static final EntityType<ServerPlayer> TYPE = new EntityType<>((type, level) -> new ServerPlayer((ServerLevel) level));

    public ServerPlayer(ServerLevel level) {
        super(TYPE, level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }
}
