/*
 * Holds a timed damage-reduction flag: a hit of at least 5% of max health arms it for
 * LIFETIME_TICKS, and multiplier returns 0.7 until that window passes, then 1.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

/** Core state of the 5% high-damage clause. */
final class WinefoxHighDamageGuard {
    static final int LIFETIME_TICKS = 100;
    private boolean pending;
    private long expiresAt = Long.MIN_VALUE;

    boolean pending() { return pending; }
    void setPending(boolean ready, long now) {
        pending = ready;
        expiresAt = ready ? now + LIFETIME_TICKS : Long.MIN_VALUE;
    }

    double multiplier(long now) {
        // Expiry is checked only when the multiplier is read: armed at tick 40, expiresAt is 140,
        // so a call at tick 140 still returns 0.7 and a call at tick 141 clears the flag and
        // returns 1.
        if (pending && now > expiresAt) {
            pending = false;
            expiresAt = Long.MIN_VALUE;
        }
        return pending ? 0.7D : 1D;
    }

    static float threshold(double maxHealth) {
        return (float) (maxHealth * 0.05D);
    }

    void recordEffectiveHit(float incomingDamage, float threshold, long now) {
        if (!Float.isFinite(incomingDamage) || !Float.isFinite(threshold) || threshold <= 0
            || incomingDamage < threshold) {
            return;
        }
        pending = true;
        expiresAt = now + LIFETIME_TICKS;
    }
}
