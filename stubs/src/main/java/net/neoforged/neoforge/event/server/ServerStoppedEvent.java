// Stand-in for NeoForge's ServerStoppedEvent: the one stop event, reaching listeners of both loaders.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends net.minecraftforge.event.server.ServerStoppedEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
