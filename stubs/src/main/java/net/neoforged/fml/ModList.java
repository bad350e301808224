// Stand-in for FML's ModList: which mods are loaded.
package net.neoforged.fml;

import net.minecraftforge.fml.ModLoader;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ModLoader.getMods().containsKey(modId);
    }
}
