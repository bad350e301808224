/*
 * Checks the Winefox boss's victory bookkeeping when a single-player game's client runs in the
 * same process. The client dist is set before boot, and the player joins the local server so that
 * progress sent to the client lands in WinefoxProgressClientCache. defeat spawns a boss next to
 * the player, ticks once so the battle starts, brings its health to 1 and lands a 5-point player
 * hit, then ticks 20 more. After the first win the cache shows one win and no solo flag, the vow
 * is not ready, and the void_secret advancement is done. After the second win both counts move on
 * and the vow is ready.
 */
package com.github.pelriria.maidspell.winefox;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.client.winefox.WinefoxProgressClientCache;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A player of a single-player game, its client in the same process, defeats the boss twice alone.
 */
class WinefoxVictoryTest {
    @TempDir
    static Path gameDir;

    @Test
    void victoriesCountTowardsTheVowGrantTheVoidSecretAndReachTheClient() {
        // The dist must be set before TestHost.boot, so the boot runs in a client environment.
        ModLoader.setDist("CLIENT");
        MinecraftServer server = TestHost.boot(gameDir);
        ServerLevel level = server.overworld();
        // The player stands 5 blocks from where defeat spawns the boss, and is the only player
        // there.
        ServerPlayer player = spawn(level, new ServerPlayer(level), 0, 0, 5);
        // Joining the local server gives the client cache below something to receive.
        Minecraft.getInstance().joinLocalServer(player);
        Advancement voidSecret = server.getAdvancements().getAdvancement(
                new ResourceLocation("touhou_little_maid_spell", "star_journey/void_secret"));

        defeat(server, player);
        // A solo first win counts, but the solo flag waits for the second.
        assertEquals(List.of(1, false), List.of(WinefoxProgressClientCache.getWins(), WinefoxProgressClientCache.hasSoloWin()));
        assertFalse(WinefoxVowProgress.isReady(player));
        assertTrue(player.getAdvancements().getOrStartProgress(voidSecret).isDone());

        defeat(server, player);
        assertEquals(List.of(2, true), List.of(WinefoxProgressClientCache.getWins(), WinefoxProgressClientCache.hasSoloWin()));
        assertTrue(WinefoxVowProgress.isReady(player));
    }

    private static void defeat(MinecraftServer server, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        MagicalWinefoxBossEntity boss = spawn(level, IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get().create(level), 0, 0, 0);
        // One tick is needed before the battle reports as active.
        tick(server, 1);
        assertTrue(boss.isBattleActive());
        boss.setHealth(1);
        // At 1 health a 5-point hit is surely lethal, and the player as the source makes the win
        // the player's.
        boss.hurt(new DamageSource(Holder.direct(new DamageType("player")), player, player), 5);
        assertTrue(boss.isDeadOrDying());
        // Twenty ticks let the death finish before the caller reads progress.
        tick(server, 20);
    }
}
