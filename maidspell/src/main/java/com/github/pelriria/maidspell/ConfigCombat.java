/*
 * Builds a Forge config spec whose one "combat" section holds several things: spell, melee and
 * ranged distances, damage and cooldown multipliers, attack intervals in ticks, a spell blacklist
 * and a friendly-fire switch. Static initializers run in textual order, so the push block opens
 * the section before any value is defined. The pop block closes it before SPEC is built. load
 * reads each current value and copies it into Config's static fields, so it must run once the spec
 * has values to read.
 */
package com.github.pelriria.maidspell;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

final class ConfigCombat {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    static {
        // Every define that follows nests under the "combat" table until the matching pop, so each
        // key is written as combat.<key> in the file.
        BUILDER.comment("战斗系统相关配置", "Combat system configurations").push("combat");
    }

    /**
     * defineInRange attaches a range check, so a stored value outside 8.0 to 64.0 fails validation
     * instead of reaching Config.
     */
    private static final ForgeConfigSpec.DoubleValue MAX_SPELL_RANGE = BUILDER
            .comment("法术战斗任务里女仆的索敌与施法距离 (默认: 24.0 格)",
                    "How far a maid will pick targets and cast during a spell-combat task, in blocks.")
            .defineInRange("maxSpellRange", 24.0, 8.0, 64.0);

    private static final ForgeConfigSpec.DoubleValue MELEE_RANGE = BUILDER
            .comment("近战任务范围(默认: 2.5 格)",
                    "Melee reach used by the melee task, in blocks.")
            .defineInRange("meleeRange", 2.5, 1.0, 5.0);

    private static final ForgeConfigSpec.DoubleValue FAR_RANGE = BUILDER
            .comment("远程任务的开火距离 (默认: 8.5 格)",
                    "Firing distance used by the far task, in blocks.")
            .defineInRange("farRange", 8.5, 1.0, 20.0);

    /**
     * The file key is "maidDamageMultiplier", not the constant's name; renaming the constant
     * leaves stored files working, but changing the key string does not.
     */
    private static final ForgeConfigSpec.DoubleValue SPELL_DAMAGE_MULTIPLIER = BUILDER
            .comment("女仆在法术战斗任务下的伤害倍率 (默认: 1.0)",
                    "Damage multiplier for the maid while running the spell-combat task. 0 turns her damage off.")
            .defineInRange("maidDamageMultiplier", 1.0, 0.0, 50.0);

    private static final ForgeConfigSpec.DoubleValue COOLDOWN_MULTIPLIER = BUILDER
            .comment("法术战斗任务中的女仆法术冷却倍率 (默认: 1.0)",
                    "Maid spell cooldown multiplier during spell combat; lower values allow more frequent casts.")
            .defineInRange("maidCooldownMultiplier", 1.0, 0.0, 50.0);

    private static final ForgeConfigSpec.IntValue MELEE_ATTACK_INTERVAL = BUILDER
            .comment("近战任务攻击间隔 (默认: 8 tick，即 0.4 秒)",
                    "Minimum ticks between two attacks in a melee task (default 8 ticks = 0.4 seconds).")
            .defineInRange("meleeAttackInterval", 8, 1, 100);

    private static final ForgeConfigSpec.IntValue FAR_ATTACK_INTERVAL = BUILDER
            .comment("远程任务攻击间隔，同样按 tick 算 (默认: 5 tick，即 0.25 秒)",
                    "Minimum ticks between two attacks in a far task (default 5 ticks = 0.25 seconds).")
            .defineInRange("farAttackInterval", 5, 1, 100);

    /**
     * The validator accepts an element only if it is a String, and defineListAllowEmpty lets the
     * list be empty. The supplier yields the default list of one spell id.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> IRONS_SPELL_BLACKLIST = BUILDER
            .comment("女仆不施放列表中的法术；可填完整 id 或 regex: 前缀的正则",
                    "Maids will not cast listed spells. Use full ids or regex: patterns.")
            .defineListAllowEmpty(List.of("spellBlacklist"), () -> List.of("irons_spellbooks:spectral_hammer"), obj -> obj instanceof String);

    private static final ForgeConfigSpec.BooleanValue POWERFUL_FRIENDLY_FIRE_PROTECTION = BUILDER
            .comment("强力防友伤：阻止绕过普通伤害事件的友方伤害，包括强制写入生命值 (默认: 关闭)",
                    "Powerful friendly-fire protection, including damage that bypasses normal damage events.")
            .define("powerfulFriendlyFireProtection", false);

    static {
        // Must stay after the last define and before build, or later values would land outside the
        // combat section.
        BUILDER.pop();
    }

    /**
     * Built after every field above is initialized, because static initialization follows source
     * order.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    private ConfigCombat() {
    }

    static void load() {
        Config.maxSpellRange = MAX_SPELL_RANGE.get();
        Config.meleeRange = MELEE_RANGE.get();
        Config.spellDamageMultiplier = SPELL_DAMAGE_MULTIPLIER.get();
        Config.coolDownMultiplier = COOLDOWN_MULTIPLIER.get();
        Config.farRange = FAR_RANGE.get();
        Config.meleeAttackInterval = MELEE_ATTACK_INTERVAL.get();
        Config.farAttackInterval = FAR_ATTACK_INTERVAL.get();
        // The list is copied into a new ArrayList, so Config holds its own modifiable list rather
        // than the config's.
        Config.ironsSpellBlacklist = new ArrayList<>(IRONS_SPELL_BLACKLIST.get());
        Config.powerfulFriendlyFireProtection = POWERFUL_FRIENDLY_FIRE_PROTECTION.get();
    }
}
