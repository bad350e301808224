/*
 * Static fields hold the current config values, so gameplay code reads plain fields rather than
 * config specs. MaidSpellMod's config listener works out which file fired and runs that category's
 * load, which writes its values into these fields.
 */
package com.github.pelriria.maidspell;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat mirror of every config category, read by gameplay code; each ConfigX.load() refreshes its
 * part when its file loads or reloads.
 */
public final class Config {
    /**
     * Until the matching file's load runs, these fields keep Java defaults (0, 0.0, false), so
     * code reading them earlier sees zeros.
     */
    public static double maxSpellRange;
    public static double meleeRange;
    public static double spellDamageMultiplier;
    /**
     * ISpellBookProvider.applySpellCooldown rounds base ticks times this value: a 100-tick
     * cooldown becomes 50 at 0.5 and 125 at 1.25.
     */
    public static double coolDownMultiplier;
    public static double farRange;
    public static int meleeAttackInterval;
    public static int farAttackInterval;
    /**
     * Starts as an empty list, so a read before its file loads finds no entries rather than null.
     */
    public static List<String> ironsSpellBlacklist = new ArrayList<>();
    public static boolean powerfulFriendlyFireProtection;

    /**
     * MaidSpellMod reads this right after ConfigCompat.load(), and only on a Loading event, so
     * switching it on later installs nothing until the next launch.
     */
    public static boolean autoInstallTlmModelPack;

    public static boolean enablePrivateDimensions;
    public static boolean enableSharedQuotaLimit;
    public static boolean allowMobSpawnsInRetreat;
    public static boolean allowHostileMobSpawnsInRetreat;
    public static int retreatRecordRetentionDays;

    public static double winefoxMaidDamageShareLimit;
    public static boolean winefoxChallengeConfigEnabled;
    public static boolean winefoxTrueDamageRestrictsReward;
    public static double winefoxMaxHealth;
    public static double winefoxArmor;
    public static double winefoxDamageMultiplier;
    public static double winefoxSpellPowerMultiplier;
    public static double winefoxHitDamageCapRatio;
    public static int winefoxHitIntervalTicks;
    public static double winefoxMaidDamageMultiplier;
    public static double winefoxDamageToMaidMultiplier;
    public static double winefoxPhaseTwoDamageMultiplier;
    public static boolean winefoxDamageDebugLogging;
    public static boolean winefoxAdaptiveDamageEnabled;
    public static double winefoxAdaptiveTargetDpsRatio;
    public static int winefoxAdaptiveWindowTicks;
    public static double winefoxAdaptiveActivationRatio;
    public static double winefoxAdaptiveStartMultiplier;
    public static double winefoxAdaptiveMinMultiplier;
    public static double winefoxAdaptiveSaturationRatio;
    public static double winefoxAdaptiveFinalBudgetMultiplier;
    public static double winefoxDuelSurvivalFloor;
    public static int winefoxInvisibilitySearchTicks;

    private Config() {
    }
}
