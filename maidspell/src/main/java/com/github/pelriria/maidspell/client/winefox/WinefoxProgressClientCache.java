package com.github.pelriria.maidspell.client.winefox;

/**
 * The local player's Winefox progress as the server last sent it; client side only.
 */
public final class WinefoxProgressClientCache {
    private static int wins;
    private static boolean soloWin;

    private WinefoxProgressClientCache() {
    }

    public static void update(int wins, boolean soloWin) {
        WinefoxProgressClientCache.wins = wins;
        WinefoxProgressClientCache.soloWin = soloWin;
    }

    public static int getWins() {
        return wins;
    }

    public static boolean hasSoloWin() {
        return soloWin;
    }
}
