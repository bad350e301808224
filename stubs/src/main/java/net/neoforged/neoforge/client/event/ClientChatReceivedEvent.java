// Stand-in for NeoForge's ClientChatReceivedEvent: a message reaching the client; System is a server message,
// shown in the action bar when it is an overlay.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;

public class ClientChatReceivedEvent extends Event {
    private final Component message;

    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public static class System extends ClientChatReceivedEvent {
        public System(Component message, boolean overlay) {
            super(message);
        }
    }
}
