/*
 * Lets Winefox attend to only one invisible player at a time during a search window. observe
 * starts or refreshes the window for an invisible player and reports first sightings. tick counts
 * the window down, and allows admits every player once the window ends or no player is being
 * searched.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Tracks the player being currently observed by Winefox's invisibility-loss search. */
final class WinefoxInvisibilityTracker {
    record Reaction(boolean firstInvisibility, boolean foundInvisiblePlayer) {}

    final Set<UUID> noticedPlayers = new HashSet<>();
    final Set<UUID> foundPlayers = new HashSet<>();
    UUID searchingPlayer;
    int remainingTicks;

    void tick() {
        if (remainingTicks > 0 && --remainingTicks == 0) searchingPlayer = null;
    }

    Reaction observe(UUID player, boolean invisible, boolean withinSearchRange, int searchTicks) {
        if (!invisible) return new Reaction(false, false);
        searchingPlayer = player;
        remainingTicks = Math.max(1, searchTicks);
        // Set.add returns false for duplicates, so each flag is true only once per player until
        // reset. Because && short-circuits, foundPlayers changes only when the player is in range.
        return new Reaction(noticedPlayers.add(player),
            withinSearchRange && foundPlayers.add(player));
    }

    boolean allows(UUID player) {
        return remainingTicks <= 0 || searchingPlayer == null || searchingPlayer.equals(player);
    }

    static double detectionRange(double followRange, double visibilityFactor) {
        return Math.max(2.0D, followRange * visibilityFactor);
    }

    void reset() {
        noticedPlayers.clear();
        foundPlayers.clear();
        searchingPlayer = null;
        remainingTicks = 0;
    }
}
