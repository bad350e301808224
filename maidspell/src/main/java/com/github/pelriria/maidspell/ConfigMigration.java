/*
 * Moves settings from older config layouts into per-category files under the
 * touhou_little_maid_spell config folder. migrate first renames winefox.toml to boss.toml and
 * fails hard on I/O errors. It then splits the legacy common file into one file per section and
 * copies the legacy client file into client/ender_pocket.toml. Existing targets are never
 * overwritten. After a successful step, the legacy file is renamed with a .migrated suffix unless
 * that backup already exists, and errors in the common and client steps are only logged.
 */
package com.github.pelriria.maidspell;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

final class ConfigMigration {
    private static final String LEGACY_COMMON = "touhou_little_maid_spell-common.toml";
    private static final String LEGACY_CLIENT = "touhou_little_maid_spell-client.toml";

    private ConfigMigration() {
    }

    static void migrate() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        try {
            // Runs before migrateCommon, so a renamed boss.toml already exists and the legacy
            // "winefox" section is then not copied over it.
            migrateBossConfig(configDir);
        } catch (IOException exception) {
            // Wrapping the checked exception aborts migrate before the common and client steps
            // run.
            throw new IllegalStateException("Could not migrate winefox.toml to boss.toml", exception);
        }
        migrateCommon(configDir.resolve(LEGACY_COMMON));
        migrateClient(configDir.resolve(LEGACY_CLIENT));
    }

    static void migrateBossConfig(Path configDir) throws IOException {
        Path directory = configDir.resolve("touhou_little_maid_spell");
        Path legacy = directory.resolve("winefox.toml");
        Path target = directory.resolve("boss.toml");
        // If both files exist, nothing moves and winefox.toml stays in place.
        if (Files.isRegularFile(legacy) && !Files.exists(target)) {
            Files.move(legacy, target);
        }
    }

    private static void migrateCommon(Path legacy) {
        if (!Files.isRegularFile(legacy)) {
            return;
        }
        // targets and sections are parallel arrays matched by index. For example, index 2 pairs
        // "retreat_dimension" with retreat.toml, and index 4 pairs "winefox" with boss.toml.
        // migrateSections loops over sections.length, so a shorter targets array would throw.
        Path[] targets = {
                configDir(legacy).resolve("touhou_little_maid_spell").resolve("combat.toml"),
                configDir(legacy).resolve("touhou_little_maid_spell").resolve("baubles.toml"),
                configDir(legacy).resolve("touhou_little_maid_spell").resolve("retreat.toml"),
                configDir(legacy).resolve("touhou_little_maid_spell").resolve("compat.toml"),
                configDir(legacy).resolve("touhou_little_maid_spell").resolve("boss.toml")
        };
        String[] sections = {"combat", "baubles", "retreat_dimension", "compat", "winefox"};
        migrateSections(legacy, targets, sections);
    }

    private static void migrateClient(Path legacy) {
        if (!Files.isRegularFile(legacy)) {
            return;
        }
        Path target = configDir(legacy).resolve("touhou_little_maid_spell").resolve("client").resolve("ender_pocket.toml");
        // Returning here also skips moveLegacyAside, so the legacy client file stays where it is.
        if (Files.exists(target)) {
            return;
        }
        try {
            Files.createDirectories(target.getParent());
            try (CommentedFileConfig source = CommentedFileConfig.builder(legacy).preserveInsertionOrder().build();
                 CommentedFileConfig destination = CommentedFileConfig.builder(target).preserveInsertionOrder().build()) {
                source.load();
                destination.putAll(source);
                destination.save();
            }
            // Reached only after the destination saved; an earlier failure leaves the legacy file
            // in place so a later call can try again.
            moveLegacyAside(legacy);
            MaidSpellMod.LOGGER.info("Migrated legacy client config to {}", target);
        } catch (Exception exception) {
            MaidSpellMod.LOGGER.warn("Could not migrate legacy client config {}", legacy, exception);
        }
    }

    private static void migrateSections(Path legacy, Path[] targets, String[] sections) {
        try (CommentedFileConfig source = CommentedFileConfig.builder(legacy).preserveInsertionOrder().build()) {
            source.load();
            for (int i = 0; i < sections.length; i++) {
                // A section is skipped when its target file exists or the source lacks it. The
                // legacy file is still moved aside afterwards, so skipped sections are not
                // retried.
                if (!Files.exists(targets[i]) && source.get(sections[i]) != null) {
                    Files.createDirectories(targets[i].getParent());
                    try (CommentedFileConfig destination = CommentedFileConfig.builder(targets[i]).preserveInsertionOrder().build()) {
                        destination.add(sections[i], source.get(sections[i]));
                        // Only this section's comment is copied: the source's other sections are
                        // absent here, and copying their comments would fail. The values' comments
                        // travel inside the section.
                        destination.setComment(sections[i], source.getComment(sections[i]));
                        destination.save();
                    }
                }
            }
            // Runs even when no section was copied, for example when every target already existed.
            moveLegacyAside(legacy);
            MaidSpellMod.LOGGER.info("Migrated legacy common config {} into categorized files", legacy);
        } catch (Exception exception) {
            MaidSpellMod.LOGGER.warn("Could not migrate legacy common config {}", legacy, exception);
        }
    }

    /**
     * The legacy files are resolved directly in the config directory, so their parent is that
     * directory.
     */
    private static Path configDir(Path legacy) {
        return legacy.getParent();
    }

    private static void moveLegacyAside(Path legacy) throws IOException {
        // For example, touhou_little_maid_spell-common.toml becomes
        // touhou_little_maid_spell-common.toml.migrated beside it.
        Path backup = legacy.resolveSibling(legacy.getFileName() + ".migrated");
        if (!Files.exists(backup)) {
            Files.move(legacy, backup);
        }
    }
}
