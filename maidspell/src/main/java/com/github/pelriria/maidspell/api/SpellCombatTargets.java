/*
 * Lets other mods add target filters to the spell combat melee task and ask whether a living
 * entity is a valid spell combat target for a maid; both calls go to SpellCombatMeleeTask.
 */
package com.github.pelriria.maidspell.api;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.task.SpellCombatMeleeTask;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;

public final class SpellCombatTargets {
    private SpellCombatTargets() {
    }

    public static void addTargetFilter(BiPredicate<EntityMaid, LivingEntity> filter) {
        SpellCombatMeleeTask.addTargetFilter(filter);
    }

    public static boolean isValidTarget(EntityMaid maid, LivingEntity target) {
        return SpellCombatMeleeTask.isValidSpellCombatTarget(maid, target);
    }
}
