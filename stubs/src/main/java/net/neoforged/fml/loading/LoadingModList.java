// Stand-in for FML's LoadingModList: the mod files on the class path, found by their META-INF/mods.toml.
package net.neoforged.fml.loading;

import cpw.mods.jarhandling.SecureJar;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.moddiscovery.ModFile;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoadingModList {
    private static final Logger LOGGER = LoggerFactory.getLogger(LoadingModList.class);
    private static final String MOD_METADATA = "META-INF/mods.toml";
    private static LoadingModList instance;

    private final List<ModFileInfo> modFiles;

    private LoadingModList(List<ModFileInfo> modFiles) {
        this.modFiles = List.copyOf(modFiles);
    }

    /**
     * Built on the first call by scanning the class path, unlike FML, which fills the list during
     * its mod discovery.
     */
    public static synchronized LoadingModList get() {
        if (instance == null) {
            instance = new LoadingModList(scanClassPath());
        }
        return instance;
    }

    public List<ModFileInfo> getModFiles() {
        return modFiles;
    }

    private static List<ModFileInfo> scanClassPath() {
        List<ModFileInfo> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            Path root = modRoot(Path.of(entry).toAbsolutePath().normalize());
            if (root != null) {
                found.add(new ModFileInfo(new ModFile(new SecureJar(root))));
            }
        }
        return found;
    }

    // The entry's root when it holds the mod metadata, else null; a jar is opened as a zip file system
    // and stays open while it is a mod file.
    private static Path modRoot(Path entry) {
        if (Files.isDirectory(entry)) {
            return Files.isRegularFile(entry.resolve(MOD_METADATA)) ? entry : null;
        }
        if (!Files.isRegularFile(entry)) {
            return null;
        }
        try {
            FileSystem jar = FileSystems.newFileSystem(entry);
            Path root = jar.getPath("/");
            if (Files.isRegularFile(root.resolve(MOD_METADATA))) {
                return root;
            }
            jar.close();
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Skipping class-path entry {}: {}", entry, exception.toString());
        }
        return null;
    }
}
