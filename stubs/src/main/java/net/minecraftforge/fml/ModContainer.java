// Stand-in for FML's ModContainer: one loaded mod, its mod bus and its configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.neoforged.bus.api.BusBuilder;

public class ModContainer {
    private final String modId;
    private final IEventBus modBus = new EventBus(BusBuilder.builder().build());
    final List<ModConfig> configs = new ArrayList<>();
    Object instance;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return modBus;
    }

    public Object getMod() {
        return instance;
    }

    /**
     * A list keeps every config, where Forge's map keeps one per type.
     */
    public void addConfig(ModConfig config) {
        configs.add(config);
    }
}
