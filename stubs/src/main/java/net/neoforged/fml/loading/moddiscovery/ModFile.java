// Stand-in for FML's ModFile: one mod file the loader found, backed by its jar.
package net.neoforged.fml.loading.moddiscovery;

import cpw.mods.jarhandling.SecureJar;

public final class ModFile {
    private final SecureJar secureJar;

    public ModFile(SecureJar secureJar) {
        this.secureJar = secureJar;
    }

    public SecureJar getSecureJar() {
        return secureJar;
    }
}
