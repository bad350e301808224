// Stand-in for Forge's IEventBus: a Forge view of one real bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends net.neoforged.bus.api.Event> void addListener(Consumer<T> listener);

    <T extends net.neoforged.bus.api.Event> T post(T event);

    net.neoforged.bus.api.IEventBus bus();
}
