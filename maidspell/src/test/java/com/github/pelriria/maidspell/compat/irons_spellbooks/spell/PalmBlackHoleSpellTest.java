/*
 * Drives a magical winefox boss into phase two and checks its palm black hole on a booted test
 * server. The helper bossInPhaseTwo spawns the boss and a challenger 20 blocks south, halves the
 * boss's health and ticks until a hole owned by that boss appears; hole then finds it again by
 * owner. Each test puts its boss at its own x (0, 1000, 2000) so its mobs are apart from the other
 * tests' mobs, while all tests share the one server and overworld set up in boot.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleTimeline;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.WinefoxSwordProjectileEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.WinefoxSpearImpactEffects;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A boss brought to half health by a challenger 20 blocks off turns to phase two and opens the palm
 * black hole.
 */
class PalmBlackHoleSpellTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    /**
     * The loop stops on the first tick that hole returns non-null, so each test starts with the
     * hole just spawned; the test fails if after 100 ticks the boss is not both in phase two and
     * casting the hole.
     */
    private static MagicalWinefoxBossEntity bossInPhaseTwo(double x, ServerPlayer challenger) {
        MagicalWinefoxBossEntity boss = spawn(level, IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get().create(level), x, 0, 0);
        spawn(level, challenger, x, -0.5, 20);
        // Yaw 180 faces negative z, toward the boss at z 0.
        challenger.setYRot(180);
        // Half of max health is what turns the boss to phase two.
        boss.setHealth(boss.getMaxHealth() / 2);
        for (int i = 0; i < 100 && hole(boss) == null; i++) {
            tick(server, 1);
        }
        assertTrue(boss.isPhaseTwo() && boss.isCastingPalmBlackHole());
        return boss;
    }

    private static PalmBlackHoleEntity hole(MagicalWinefoxBossEntity boss) {
        // Searches 32 blocks around the boss's box and keeps only holes that belong to this boss;
        // null when there is none.
        return level.getEntitiesOfClass(PalmBlackHoleEntity.class, boss.getBoundingBox().inflate(32), hole -> hole.belongsTo(boss))
                .stream().findFirst().orElse(null);
    }

    @Test
    void theHolePulsesOnEnemiesSparesAlliesShrugsOffCounterspellsAndItsWaveHitsEachEnemyOnce() {
        ServerPlayer challenger = new ServerPlayer(level);
        MagicalWinefoxBossEntity boss = bossInPhaseTwo(0, challenger);
        PalmBlackHoleEntity hole = hole(boss);
        // A hostile 3 blocks east should take pulse damage, while the maid 3 blocks west is tamed
        // to the boss, is its ally and should not.
        TestHost.Hostile near = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 3, 0, 0);
        EntityMaid ally = spawn(level, new EntityMaid(EntityMaid.TYPE, level), -3, 0, 0);
        ally.tame(boss);

        tick(server, 50);
        // 2 + 10% of 20 max health, half as void damage, half as the spell's.
        assertEquals(16, near.getHealth(), 1.0E-4);
        assertEquals(20, ally.getHealth());

        // The challenger casts counterspell at level 1, yet the boss must still be casting
        // afterwards.
        SpellRegistry.COUNTERSPELL_SPELL.get().attemptInitCastSpell(level, 1, challenger, CastSource.SPELLBOOK);
        assertTrue(boss.isCasting());

        // Ticks here count from the hole's first appearance: this brings the run to tick 339, a
        // fresh hostile is then put 12 blocks south of the hole, and the next call reaches tick
        // 368.
        tick(server, 339 - 50);
        TestHost.Hostile far = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), hole.getX(), 0, hole.getZ() + 12);
        tick(server, 368 - 339);
        // 10 + 20% of 20 max health once, as the wave passes 12 blocks out, and a push outwards.
        assertEquals(6, far.getHealth(), 1.0E-4);
        // Positive z velocity means a push away from the hole, which lies to the north.
        assertTrue(far.getDeltaMovement().z > 0);
        assertFalse(hole.isRemoved());
        // The challenger, 20 blocks out, is still untouched when the wave has reached 12 blocks.
        assertEquals(20, challenger.getHealth());
        // The hole outlives tick 368 by exactly one tick, and its removal also ends the boss's
        // cast.
        tick(server, 1);
        assertTrue(hole.isRemoved());
        assertFalse(boss.isCastingPalmBlackHole());
    }

    @Test
    void aChallengerHeldAtTheFloorStaysHeldThroughThePulsesSpellHalfAndTheSpearsVoidFollowUp() {
        ServerPlayer challenger = new ServerPlayer(level);
        MagicalWinefoxBossEntity boss = bossInPhaseTwo(2000, challenger);
        PalmBlackHoleEntity hole = hole(boss);
        // Moves the challenger 3 blocks east of the hole and leaves 3 health, within reach of the
        // pulses.
        challenger.setPos(hole.getX() + 3, 0, hole.getZ());
        challenger.setHealth(3);
        // Subtracting the hole's current visual age lands on the first pulse tick, however many
        // ticks the helper's loop took.
        tick(server, PalmBlackHoleTimeline.PULSE_START_TICK - (int) hole.visualAge(0));
        // 2 + 2 halves of the pulse, held at the floor of 1 by the first.
        assertEquals(1, challenger.getHealth());

        challenger.setHealth(5);
        // Clearing the hurt cooldown lets the spear's hit land right after the pulse instead of
        // being absorbed.
        challenger.invulnerableTime = 0;
        // A 6-damage spear impact on 5 health would kill, but the floor still holds at 1.
        WinefoxSpearImpactEffects.applyImpactDamage(challenger,
                new WinefoxSwordProjectileEntity(IronsSpellbooksCompatEntities.WINEFOX_SWORD_PROJECTILE.get(), level), boss, 6);
        assertEquals(1, challenger.getHealth());
    }

    @Test
    void aCancelledCastRemovesTheHole() {
        MagicalWinefoxBossEntity boss = bossInPhaseTwo(1000, new ServerPlayer(level));
        PalmBlackHoleEntity hole = hole(boss);
        // No ticks pass: cancelling the cast removes the hole at once.
        boss.cancelCast();
        assertTrue(hole.isRemoved());
        assertFalse(boss.isCastingPalmBlackHole());
    }
}
