// Stand-in for Forge's MinecraftForge: the one game event bus, seen from Forge.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.neoforged.bus.api.BusBuilder;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus(BusBuilder.builder().build());

    private MinecraftForge() {
    }
}
