/*
 * Cancels an Iron's Spellbooks counterspell event when its target is the magical winefox boss and
 * that boss is casting palm black hole.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.event;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;

import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;

import net.neoforged.bus.api.SubscribeEvent;

public final class WinefoxCounterspellGuard {
    private WinefoxCounterspellGuard() {
    }

    @SubscribeEvent
    public static void onCounterSpell(CounterSpellEvent event) {
        // Other targets, and the boss outside that cast, leave the event unchanged.
        if (event.target instanceof MagicalWinefoxBossEntity boss && boss.isCastingPalmBlackHole()) {
            event.setCanceled(true);
        }
    }
}
