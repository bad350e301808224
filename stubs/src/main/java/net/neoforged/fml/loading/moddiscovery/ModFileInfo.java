// Stand-in for FML's ModFileInfo: the metadata entry of one mod file in the loading list.
package net.neoforged.fml.loading.moddiscovery;

public final class ModFileInfo {
    private final ModFile file;

    public ModFileInfo(ModFile file) {
        this.file = file;
    }

    public ModFile getFile() {
        return file;
    }
}
