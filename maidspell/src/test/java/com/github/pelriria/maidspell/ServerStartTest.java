/*
 * Starts the server as a separate process in a fresh temporary game directory, lets it run
 * briefly, writes stop to its console, then checks the captured output and the files left behind.
 * runUntilStop serves both tests. It launches the process through TestHost.startServer, drains the
 * merged output on a second thread, and returns that text after asserting a zero exit code. The
 * first test checks the default values in each category file and that the bundled model pack
 * replaces a file already at its path. The second seeds legacy config files and checks how they
 * are split, merged and renamed.
 */
package com.github.pelriria.maidspell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    @TempDir
    Path gameDir;

    /**
     * readAllBytes blocks until the process closes its output, so the reader is joined only after
     * waitFor has seen the exit. That ordering means the whole log is in the builder before it is
     * read.
     */
    private String runUntilStop() throws Exception {
        Process server = TestHost.startServer(gameDir);
        StringBuilder log = new StringBuilder();
        Thread reader = new Thread(() -> {
            try {
                log.append(new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.start();
        // Gives the server time to reach its console loop before stop is written to its input.
        Thread.sleep(1500);
        server.getOutputStream().write("stop\n".getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().flush();
        // waitFor returns false after 60 seconds without an exit, so a server that ignores stop
        // fails with this message instead of hanging the build.
        assertTrue(server.waitFor(60, TimeUnit.SECONDS), "the server did not stop on 'stop'");
        reader.join();
        // The log is passed as the failure message, so a nonzero exit shows what the server
        // printed.
        assertEquals(0, server.exitValue(), log.toString());
        return log.toString();
    }

    /**
     * Reads one per-category file from the mod's config folder under the game directory, and
     * throws IOException if the server did not write it.
     */
    private String config(String name) throws IOException {
        return Files.readString(gameDir.resolve("config/touhou_little_maid_spell").resolve(name));
    }

    @Test
    void firstStartLoadsTheModTicksWritesDefaultsAndStopsOnStop() throws Exception {
        // The seeded file takes the exact path the bundled pack installs to, so the final
        // assertion can tell a replaced file from a kept one.
        Path pack = gameDir.resolve("tlm_custom_pack/star_witch_winefox-1.0.0/assets/touhou_little_maid_spell/maid_model.json");
        Files.createDirectories(pack.getParent());
        Files.writeString(pack, "stale");
        String log = runUntilStop();
        assertTrue(log.contains("Loaded mod touhou_little_maid_spell"), log);
        // The tick count is parsed from the stop message, and a count above zero shows the server
        // loop actually ticked before stopping.
        Matcher ticks = Pattern.compile("Stopping server after (\\d+) ticks").matcher(log);
        assertTrue(ticks.find(), log);
        assertTrue(Integer.parseInt(ticks.group(1)) > 0, log);

        assertTrue(config("combat.toml").contains("maxSpellRange = 24.0"));
        assertTrue(config("combat.toml").contains("spellBlacklist = [\"irons_spellbooks:spectral_hammer\"]"));
        assertTrue(config("retreat.toml").contains("enablePrivateDimensions = true"));
        assertTrue(config("compat.toml").contains("autoInstallTlmModelPack = true"));
        assertTrue(config("boss.toml").contains("winefoxMaxHealth = 600.0"));
        // The bundled model pack is installed over the stale file of the same name.
        assertEquals(new String(getClass().getResourceAsStream(
                "/assets/touhou_little_maid_spell/tlm_custom_pack/star_witch_winefox-1.0.0/assets/touhou_little_maid_spell/maid_model.json")
                .readAllBytes(), StandardCharsets.UTF_8), Files.readString(pack));
    }

    @Test
    void legacyConfigsAreSplitIntoCategoryFiles() throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        // The single legacy file holds one section per category, and the trailing empty string
        // ends the text with a newline.
        Files.writeString(gameDir.resolve("config/touhou_little_maid_spell-common.toml"), String.join("\n",
                "[combat]", "maxSpellRange = 40.0",
                "[baubles]", "someBaubleValue = 3",
                "[retreat_dimension]", "enablePrivateDimensions = false",
                "[compat]", "autoInstallTlmModelPack = false",
                "[winefox]", "winefoxArmor = 20.0", ""));
        // This file sits in the new folder and also has a winefox section, so it conflicts with
        // the legacy file's section of the same name.
        Files.writeString(dir.resolve("winefox.toml"), "[winefox]\nwinefoxMaxHealth = 900.0\n");

        runUntilStop();

        assertTrue(config("combat.toml").contains("maxSpellRange = 40.0"));
        assertTrue(config("baubles.toml").contains("someBaubleValue = 3"));
        assertTrue(config("retreat.toml").contains("enablePrivateDimensions = false"));
        assertTrue(config("compat.toml").contains("autoInstallTlmModelPack = false"));
        // The renamed winefox.toml wins over the legacy common file's section.
        assertTrue(config("boss.toml").contains("winefoxMaxHealth = 900.0"));
        // After the migration, winefox.toml no longer exists and its value is found in boss.toml.
        // The legacy file survives only under the .migrated suffix.
        assertFalse(Files.exists(dir.resolve("winefox.toml")));
        assertFalse(Files.exists(gameDir.resolve("config/touhou_little_maid_spell-common.toml")));
        assertTrue(Files.exists(gameDir.resolve("config/touhou_little_maid_spell-common.toml.migrated")));
    }
}
