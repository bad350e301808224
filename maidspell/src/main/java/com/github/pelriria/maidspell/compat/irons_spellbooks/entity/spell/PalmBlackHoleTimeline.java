/*
 * Defines the tick schedule, radii and damage formulas for the palm black hole as static functions
 * of entity age and maximum health. Pulses repeat until impact, and a warning window runs for the
 * 100 ticks before impact. The hole falls from its top height between DROP_TICK and IMPACT_TICK,
 * and a blast wave then expands over WAVE_TICKS.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

public final class PalmBlackHoleTimeline {
    public static final int TOP_TICK = 260;
    public static final int DROP_TICK = 320;
    public static final int IMPACT_TICK = 340;
    public static final int WARNING_TICKS = 100;
    /**
     * The warning covers ages 240 up to, but not including, 340.
     */
    public static final int WARNING_START_TICK = IMPACT_TICK - WARNING_TICKS;
    public static final int WAVE_TICKS = 20;
    public static final float BLAST_RADIUS = 16.0F;
    public static final int PULSE_START_TICK = 50;
    public static final int PULSE_INTERVAL = 20;
    public static final float PULSE_RADIUS = 10.0F;
    public static final float EXPLOSION_BASE_DAMAGE = 10.0F;
    public static final float MAX_MODEL_SCALE = 3.2F;
    public static final float LOCATOR_SCALE_MULTIPLIER = 1.6F;

    private PalmBlackHoleTimeline() {}

    public static boolean isWarningActive(double age) {
        return age >= WARNING_START_TICK && age < IMPACT_TICK;
    }

    /**
     * Fires at ages 50, 70 and so on up to 330, which is fifteen pulses, with none at or after
     * impact.
     */
    public static boolean isPulseTick(int age) {
        return age >= PULSE_START_TICK
                && age < IMPACT_TICK
                && (age - PULSE_START_TICK) % PULSE_INTERVAL == 0;
    }

    /**
     * Example: a maximum health of 40 gives 2 + 4 = 6 damage.
     */
    public static float pulseDamage(float maxHealth) {
        return 2.0F + maxHealth * 0.10F;
    }

    /**
     * Uses horizontal offsets only and compares squared distances, so an offset of (6, 8) lies
     * exactly on the edge.
     */
    public static boolean insidePulse(double dx, double dz) {
        return dx * dx + dz * dz <= PULSE_RADIUS * PULSE_RADIUS;
    }

    /**
     * Example: a maximum health of 40 gives 10 + 8 = 18 damage.
     */
    public static float explosionDamage(float maxHealth) {
        return EXPLOSION_BASE_DAMAGE + maxHealth * 0.20F;
    }

    public static double dropHeight(double age, double topHeight) {
        // Example: at age 330 the progress is 0.5, which leaves three quarters of topHeight.
        double progress = Math.max(0.0D, Math.min(1.0D, (age - DROP_TICK) / (IMPACT_TICK - DROP_TICK)));
        // Falls from the top height to the ground between DROP_TICK and IMPACT_TICK, speeding up.
        return topHeight * (1.0D - progress * progress);
    }

    public static float waveRadius(double age) {
        // Grows linearly from 0 at impact to 16 at age 360; for example, it is 8 at age 350.
        return BLAST_RADIUS
                * (float) Math.max(0.0D, Math.min(1.0D, (age - IMPACT_TICK) / WAVE_TICKS));
    }

    public static boolean crossedWave(double distance, float previousRadius, float radius) {
        // Widens the band between the previous and the current radius by 0.8 on each side, with
        // the outer edge capped at BLAST_RADIUS. For example, radii of 8 and 12 accept distances
        // from 7.2 to 12.8.
        return distance >= Math.max(0.0F, previousRadius - 0.8F)
                && distance <= Math.min(BLAST_RADIUS, radius + 0.8F);
    }
}
