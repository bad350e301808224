// Stand-in for NeoForge's RegisterClientReloadListenersEvent: posted on the mod bus for the mods to add listeners to
// the client's resource loading.
package net.neoforged.neoforge.client.event;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

import org.slf4j.Logger;

public class RegisterClientReloadListenersEvent extends Event {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<PreparableReloadListener> listeners;

    public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        LOGGER.info("Registered client reload listener {}", listener.getClass().getName());
        listeners.add(listener);
    }
}
