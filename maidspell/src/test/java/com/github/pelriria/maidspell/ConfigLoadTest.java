/*
 * Writes four edited config files into a temporary game directory, boots the host once for the
 * whole class, then checks Config fields and the rewritten combat.toml. Edited values must arrive,
 * keys left out keep defaults, out-of-range or wrongly typed values are replaced
 * (meleeAttackInterval 500 becomes 100, winefoxArmor 99 becomes 30, farRange "far" becomes 8.5),
 * and the spell blacklist keeps its raw entries while IdMatcher drops blank and invalid ones.
 */
package com.github.pelriria.maidspell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.utils.IdMatcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A start with config files edited since the last one: the edited values reach Config, and
 * out-of-range ones are corrected in Config and on disk.
 */
class ConfigLoadTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void startWithEditedConfigs() throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        // The blacklist deliberately includes a blank entry and a pattern that cannot compile, to
        // test that both are dropped.
        Files.writeString(dir.resolve("combat.toml"), String.join("\n", "[combat]",
                "maxSpellRange = 30.0",
                "meleeAttackInterval = 500",
                "farRange = \"far\"",
                "powerfulFriendlyFireProtection = true",
                "spellBlacklist = [\"irons_spellbooks:fireball\", \"regex:maidspell:.*\", \"\", \"regex:[bad\"]", ""));
        Files.writeString(dir.resolve("retreat.toml"), "[retreat_dimension]\nenablePrivateDimensions = false\nretreatRecordRetentionDays = 7\n");
        // With auto-install off, the boot must not create the model pack folder checked below.
        Files.writeString(dir.resolve("compat.toml"), "[compat]\nautoInstallTlmModelPack = false\n");
        Files.writeString(dir.resolve("boss.toml"), "[winefox]\nwinefoxMaxHealth = 1000.0\nwinefoxArmor = 99.0\nwinefoxHitIntervalTicks = 10\n");
        // Booting only after the files exist makes the load read the edited values instead of
        // writing defaults.
        TestHost.boot(gameDir);
    }

    @Test
    void editedValuesReachConfig() {
        assertEquals(30.0, Config.maxSpellRange);
        assertTrue(Config.powerfulFriendlyFireProtection);
        assertFalse(Config.enablePrivateDimensions);
        assertEquals(7, Config.retreatRecordRetentionDays);
        assertFalse(Config.autoInstallTlmModelPack);
        assertFalse(Files.exists(gameDir.resolve("tlm_custom_pack")));
        assertEquals(1000.0, Config.winefoxMaxHealth);
        assertEquals(10, Config.winefoxHitIntervalTicks);
        // Values nobody edited keep their defaults.
        assertEquals(2.5, Config.meleeRange);
        assertEquals(0.08, Config.winefoxHitDamageCapRatio);
    }

    @Test
    void outOfRangeAndWrongTypeValuesAreCorrected() throws Exception {
        // Corrected values in memory; the next lines check that the corrections were also written
        // back to disk.
        assertEquals(100, Config.meleeAttackInterval);
        assertEquals(30.0, Config.winefoxArmor);
        assertEquals(8.5, Config.farRange);
        String combat = Files.readString(gameDir.resolve("config/touhou_little_maid_spell/combat.toml"));
        assertTrue(combat.contains("meleeAttackInterval = 100"), combat);
        assertTrue(combat.contains("farRange = 8.5"), combat);
    }

    @Test
    void spellBlacklistMatchesExactIdsAndWholeIdPatterns() {
        // Config keeps the list verbatim, blank and invalid entries included; filtering happens
        // only in IdMatcher.
        assertEquals(List.of("irons_spellbooks:fireball", "regex:maidspell:.*", "", "regex:[bad"), Config.ironsSpellBlacklist);
        IdMatcher blacklist = IdMatcher.from(Config.ironsSpellBlacklist);
        assertTrue(blacklist.matches("irons_spellbooks:fireball"));
        // An exact entry is not a prefix match.
        assertFalse(blacklist.matches("irons_spellbooks:fireball_2"));
        assertTrue(blacklist.matches("maidspell:magic_mushroom"));
        // Patterns must match the whole id, so an id that merely contains a match is rejected.
        assertFalse(blacklist.matches("other:maidspell:x"));
        // The blank entry and the invalid pattern are dropped, leaving one exact id and one pattern.
        assertEquals(1, blacklist.exactMatches().size());
        assertEquals(1, blacklist.regexPatterns().size());
        // A list of only unusable entries yields the shared empty instance, checked by identity.
        assertTrue(IdMatcher.from(List.of("", "regex:", "regex:(")) == IdMatcher.empty());
    }
}
