// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public MinecraftServer m_81377_() {
        return getServer();
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public boolean m_6761_(int level) {
        return hasPermission(level);
    }

    /**
     * broadcastToOps is ignored in this stub, while the game also sends such a message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get());
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        sendSuccess(message, broadcastToOps);
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
