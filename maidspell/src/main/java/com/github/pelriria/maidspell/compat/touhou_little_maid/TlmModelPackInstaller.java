/*
 * Copies the model pack bundled in the mod's resources into
 * gamedir/tlm_custom_pack/star_witch_winefox-1.0.0. The copy keeps each file's relative layout and
 * replaces existing files. The resource directory is reached through a temporary zip filesystem
 * when it sits in a jar, and as a plain path otherwise. Files already in the target that the pack
 * lacks are left in place. Any failure is logged as a warning and never thrown.
 */
package com.github.pelriria.maidspell.compat.touhou_little_maid;

import com.github.pelriria.maidspell.MaidSpellMod;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Installs the model pack bundled in the mod into the maid mod's tlm_custom_pack folder on
 * launch, overwriting files of the same name.
 */
public final class TlmModelPackInstaller {
    private static final String PACK = "star_witch_winefox-1.0.0";
    private static final String BUNDLED = "/assets/touhou_little_maid_spell/tlm_custom_pack/" + PACK;

    private TlmModelPackInstaller() {
    }

    public static void install() {
        Path target = FMLPaths.GAMEDIR.get().resolve("tlm_custom_pack").resolve(PACK);
        try {
            // If the resource is absent, getResource returns null and toURI throws a
            // NullPointerException, which the RuntimeException catch turns into a warning.
            URI source = TlmModelPackInstaller.class.getResource(BUNDLED).toURI();
            if ("jar".equals(source.getScheme())) {
                // The jar filesystem stays open only while copying, because paths taken from it
                // stop working once it is closed.
                try (FileSystem jar = FileSystems.newFileSystem(source, Map.of())) {
                    copy(jar.provider().getPath(source), target);
                }
            } else {
                copy(Path.of(source), target);
            }
            MaidSpellMod.LOGGER.info("Installed the bundled model pack into {}", target);
        } catch (IOException | URISyntaxException | RuntimeException exception) {
            MaidSpellMod.LOGGER.warn("Could not install the bundled model pack into {}", target, exception);
        }
    }

    private static void copy(Path source, Path target) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            // Files are collected first so the walk stream is closed before copying. Directories
            // are skipped here and created on demand below.
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            // The relative part is converted to a string because resolving a zip-filesystem path
            // against a default-filesystem path would throw.
            Path destination = target.resolve(source.relativize(file).toString());
            Files.createDirectories(destination.getParent());
            Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
