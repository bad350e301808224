/*
 * Boots the game, then attaches the bundled agent and checks that the returned Instrumentation can
 * redefine classes and lists the boss class among those already loaded.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;

import java.lang.instrument.Instrumentation;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ByteBuddyAgentInstallerTest {
    @TempDir
    static Path gameDir;

    @Test
    void theBundledAgentAttachesToTheRunningGame() throws Exception {
        TestHost.boot(gameDir);
        Instrumentation instrumentation = ByteBuddyAgentInstaller.install();
        assertTrue(instrumentation.isRedefineClassesSupported());
        assertTrue(Arrays.asList(instrumentation.getAllLoadedClasses()).contains(MagicalWinefoxBossEntity.class));
    }
}
