// Stand-in for Forge's ModLoadingContext: what the mod being constructed registers with the loader.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    /**
     * Forge keeps one context per thread; this stub shares a single instance across all threads.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer activeContainer;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }

    public ModContainer getActiveContainer() {
        return activeContainer;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        activeContainer.addConfig(new ModConfig(type, spec, activeContainer.getModId(), fileName));
    }
}
