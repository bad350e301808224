/*
 * Tracks a player's progress toward a vow that needs REQUIRED_WINS wins plus a solo win, stored
 * through WinefoxChallengeProgress, and builds translated messages for it. recordVictory and
 * migrateLegacy write the stored progress, isReady checks it, and the remaining methods turn a win
 * count and solo flag into display text.
 */
package com.github.pelriria.maidspell.winefox;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public final class WinefoxVowProgress {
    public static final int REQUIRED_WINS = 2;

    private WinefoxVowProgress() {
    }

    public static void recordVictory(Player player, boolean soloConditionMet) {
        if (player == null) {
            return;
        }
        int wins = WinefoxChallengeProgress.getWins(player) + 1;
        // A solo win only counts once the win total reaches REQUIRED_WINS, and once set the flag
        // stays set: a solo first win stores 1 and false, a solo second win stores 2 and true.
        boolean soloWin = WinefoxChallengeProgress.hasSoloWin(player) || (soloConditionMet && wins >= REQUIRED_WINS);
        WinefoxChallengeProgress.setProgress(player, wins, soloWin);
    }

    public static void migrateLegacy(Player player, int legacyWins, boolean legacySoloWin) {
        // Legacy data is copied only while the player has no current wins and no solo flag, and
        // only if it carries something to copy.
        if (player == null
                || WinefoxChallengeProgress.getWins(player) > 0
                || WinefoxChallengeProgress.hasSoloWin(player)
                || (legacyWins <= 0 && !legacySoloWin)) {
            return;
        }
        // Negative legacy wins become 0 when only the solo flag is carried over.
        WinefoxChallengeProgress.setProgress(player, Math.max(legacyWins, 0), legacySoloWin);
    }

    public static boolean isReady(Player player) {
        return player != null
                && WinefoxChallengeProgress.getWins(player) >= REQUIRED_WINS
                && WinefoxChallengeProgress.hasSoloWin(player);
    }

    /**
     * Clamps to the range 0 to REQUIRED_WINS for display: 5 shows as 2, -1 shows as 0.
     */
    public static int displayWins(int wins) {
        return Math.max(0, Math.min(wins, REQUIRED_WINS));
    }

    public static MutableComponent progress(int wins) {
        return Component.m_237110_(
                "item.touhou_little_maid_spell.returning_star.progress",
                new Object[]{displayWins(wins)}
        );
    }

    /**
     * Returns null below REQUIRED_WINS; actionBar then falls back to the progress message.
     */
    public static MutableComponent nextStep(int wins, boolean soloWin) {
        if (wins >= REQUIRED_WINS && soloWin) {
            return Component.m_237115_("item.touhou_little_maid_spell.returning_star.ready");
        }
        if (wins >= REQUIRED_WINS) {
            return Component.m_237115_("item.touhou_little_maid_spell.returning_star.awaiting_dance");
        }
        return null;
    }

    public static MutableComponent actionBar(int wins, boolean soloWin, boolean counted) {
        // An uncounted victory gets its own message, still showing the clamped win count.
        if (!counted) {
            return Component.m_237110_(
                    "item.touhou_little_maid_spell.returning_star.not_counted",
                    new Object[]{displayWins(wins)}
            );
        }
        MutableComponent next = nextStep(wins, soloWin);
        return next == null ? progress(wins) : next;
    }
}
