// Stand-in for the launcher's SecureJar: a mod jar or classes folder, seen through its root path.
package cpw.mods.jarhandling;

import java.nio.file.Path;

public final class SecureJar {
    private final Path rootPath;

    public SecureJar(Path rootPath) {
        this.rootPath = rootPath;
    }

    public Path getRootPath() {
        return rootPath;
    }
}
