// Stand-in for FML's ModList: which mods the host loaded, as listed by the mod files on the class path.
package net.minecraftforge.fml;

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
