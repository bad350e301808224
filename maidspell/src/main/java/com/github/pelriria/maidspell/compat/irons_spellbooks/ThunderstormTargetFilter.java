/*
 * Decides whether a thunderstorm spell should spare a target, where true means protect. It checks
 * in order: the caster itself, any maid, the winefox boss outside battle, allies according to
 * MaidSpellAllyResolver, then non-combatants. If none of these match, it follows riding links: the
 * vehicle, the root vehicle and the passengers. It applies the same direct checks to each of them,
 * recursing through their own links. A set of visited UUIDs and a depth limit end the walk on
 * cycles and on long chains.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class ThunderstormTargetFilter {
    /**
     * Depth starts at 0 and the walk stops when depth > 8, so levels 0 to 8 are explored, nine in
     * all.
     */
    private static final int VEHICLE_TRACE_LIMIT = 8;

    private ThunderstormTargetFilter() {
    }

    public static boolean shouldProtect(@Nullable LivingEntity caster, @Nullable LivingEntity target) {
        // A null target is never protected. A null caster is allowed and only skips the caster and
        // ally tests.
        if (target == null) {
            return false;
        }
        // && binds tighter than ||, so the boss is protected only while isBattleActive is false.
        if (target == caster
                || target instanceof EntityMaid
                || target instanceof MagicalWinefoxBossEntity boss && !boss.isBattleActive()) {
            return true;
        }
        // The ally check needs a caster, because areFriendly compares the two entities.
        if (caster != null && MaidSpellAllyResolver.areFriendly(caster, target)) {
            return true;
        }
        if (isNonCombatant(target)) {
            return true;
        }
        return isProtectedThroughVehicle(caster, target, new HashSet<>(), 0);
    }

    private static boolean isNonCombatant(LivingEntity target) {
        // Villagers, golems, allays, water and ambient creatures count as non-combatants. An
        // Animal does too, unless it also implements Enemy.
        if (target instanceof AbstractVillager || target instanceof IronGolem || target instanceof SnowGolem
                || target instanceof Allay
                || target instanceof Animal && !(target instanceof Enemy)
                || target instanceof WaterAnimal || target instanceof AmbientCreature) {
            return true;
        }
        // A TamableAnimal counts only when m_21824_ is true.
        if (target instanceof TamableAnimal tamable && tamable.m_21824_()) {
            return true;
        }
        if (target instanceof OwnableEntity ownable) {
            // The owner comes from m_269323_. Only a Player or EntityMaid owner protects the
            // target here.
            Entity owner = ownable.m_269323_();
            if (owner instanceof Player || owner instanceof EntityMaid) {
                return true;
            }
        }
        // A Player target never passes this last ownership check, so players are spared only by
        // the earlier checks.
        return !(target instanceof Player)
                && (MaidSpellAllyResolver.isOwnedBy(target, Player.class)
                || MaidSpellAllyResolver.isOwnedBy(target, EntityMaid.class));
    }

    // Protects the target if anything it rides or carries is protected, following the chain up to a fixed depth.
    private static boolean isProtectedThroughVehicle(@Nullable LivingEntity caster, LivingEntity target,
                                                     Set<UUID> visited, int depth) {
        // visited.add returns false for an entity already seen, which ends cycles. For example, if
        // A rides B, checking A goes to B, and when B lists A as its passenger the recursion on A
        // returns false at once.
        if (depth > VEHICLE_TRACE_LIMIT || !visited.add(target.m_20148_())) {
            return false;
        }

        // The immediate vehicle is tested directly first and is only followed further if that test
        // fails.
        Entity vehicle = target.m_20202_();
        if (vehicle instanceof LivingEntity livingVehicle
                && (isProtectedDirect(caster, livingVehicle)
                || isProtectedThroughVehicle(caster, livingVehicle, visited, depth + 1))) {
            return true;
        }

        // Skipped when the target is its own root. The root can also be the immediate vehicle
        // already handled above, in which case only its direct check runs again.
        Entity rootVehicle = target.m_20201_();
        if (rootVehicle != target && rootVehicle instanceof LivingEntity livingRootVehicle
                && (isProtectedDirect(caster, livingRootVehicle)
                || isProtectedThroughVehicle(caster, livingRootVehicle, visited, depth + 1))) {
            return true;
        }

        // Each passenger gets the same direct test and then the same recursive walk as the
        // vehicles do.
        for (Entity passenger : target.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger
                    && (isProtectedDirect(caster, livingPassenger)
                    || isProtectedThroughVehicle(caster, livingPassenger, visited, depth + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the direct checks from shouldProtect without walking any further, so each linked
     * entity is judged the same way as the original target.
     */
    private static boolean isProtectedDirect(@Nullable LivingEntity caster, LivingEntity target) {
        return target == caster
                || target instanceof EntityMaid
                || target instanceof MagicalWinefoxBossEntity boss && !boss.isBattleActive()
                || caster != null && MaidSpellAllyResolver.areFriendly(caster, target)
                || isNonCombatant(target);
    }
}
