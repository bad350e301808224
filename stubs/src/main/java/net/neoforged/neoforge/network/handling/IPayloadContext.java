// Stand-in for NeoForge's IPayloadContext: where a payload arrived, as the player of the receiving side.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
