package com.github.pelriria.maidspell.task;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * The maid's spell-combat task: she takes the nearest hostile within spell range as her target,
 * closes to melee range and strikes at the melee interval, and casts from her spell books whenever
 * her casting slot is free. Other mods narrow the targets she accepts through SpellCombatTargets.
 */
public class SpellCombatMeleeTask implements IMaidTask {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "spell_combat_melee");
    private static final List<BiPredicate<EntityMaid, LivingEntity>> TARGET_FILTERS = new CopyOnWriteArrayList<>();
    private static final double MOVE_SPEED = 0.3;

    public static void addTargetFilter(BiPredicate<EntityMaid, LivingEntity> filter) {
        TARGET_FILTERS.add(Objects.requireNonNull(filter, "filter"));
    }

    /**
     * A live enemy of hers within spell range that every registered filter accepts.
     */
    public static boolean isValidSpellCombatTarget(EntityMaid maid, @Nullable LivingEntity target) {
        if (target == null || target == maid || !target.isAlive() || MaidSpellAllyResolver.areFriendly(maid, target)
                || maid.distanceTo(target) > Config.maxSpellRange) {
            return false;
        }
        return TARGET_FILTERS.stream().allMatch(filter -> filter.test(maid, target));
    }

    /**
     * What a maid on a spell-combat task deals is scaled by the combat config's damage multiplier.
     */
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().getEntity() instanceof EntityMaid maid && maid.getTask() instanceof SpellCombatMeleeTask) {
            event.setAmount((float) (event.getAmount() * Config.spellDamageMultiplier));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public List<Behavior<? super EntityMaid>> createBrainTasks(EntityMaid maid) {
        return List.of(new FindTarget(), new Fight());
    }

    /**
     * How close she gets before attacking.
     */
    protected double attackRange() {
        return Config.meleeRange;
    }

    /**
     * Ticks between two attacks.
     */
    protected int attackInterval() {
        return Config.meleeAttackInterval;
    }

    /**
     * Whether she starts casts between attacks, not only as her attack.
     */
    protected boolean castsBetweenAttacks() {
        return true;
    }

    protected void attack(EntityMaid maid, LivingEntity target) {
        maid.doHurtTarget(target);
    }

    /**
     * Keeps a valid target, else takes the nearest hostile that is one.
     */
    private static final class FindTarget extends Behavior<EntityMaid> {
        @Override
        protected boolean checkExtraStartConditions(ServerLevel level, EntityMaid maid) {
            return !isValidSpellCombatTarget(maid, maid.getTarget());
        }

        @Override
        protected void start(ServerLevel level, EntityMaid maid, long gameTime) {
            maid.setTarget(level.getEntitiesOfClass(LivingEntity.class, maid.getBoundingBox().inflate(Config.maxSpellRange),
                            entity -> entity instanceof Enemy && isValidSpellCombatTarget(maid, entity))
                    .stream().min(Comparator.comparingDouble(maid::distanceToSqr)).orElse(null));
        }
    }

    private final class Fight extends Behavior<EntityMaid> {
        private int attackCooldown;

        @Override
        protected boolean checkExtraStartConditions(ServerLevel level, EntityMaid maid) {
            return isValidSpellCombatTarget(maid, maid.getTarget());
        }

        @Override
        protected boolean canStillUse(ServerLevel level, EntityMaid maid, long gameTime) {
            return checkExtraStartConditions(level, maid);
        }

        @Override
        protected void tick(ServerLevel level, EntityMaid maid, long gameTime) {
            LivingEntity target = maid.getTarget();
            SpellBookManager manager = SpellBookManager.getOrCreateManager(maid);
            manager.tickCasting(maid);
            boolean inRange = maid.distanceTo(target) <= attackRange();
            Vec3 toTarget = target.position().subtract(maid.position());
            maid.setDeltaMovement(inRange ? Vec3.ZERO : new Vec3(toTarget.x, 0.0, toTarget.z).normalize().scale(MOVE_SPEED));
            if (castsBetweenAttacks()) {
                manager.startCasting(maid, target);
            }
            if (attackCooldown > 0) {
                attackCooldown--;
            }
            if (attackCooldown == 0 && inRange) {
                attack(maid, target);
                attackCooldown = attackInterval();
            }
        }

        @Override
        protected void stop(ServerLevel level, EntityMaid maid, long gameTime) {
            SpellBookManager.getOrCreateManager(maid).stopAllCasting(maid);
            maid.setDeltaMovement(Vec3.ZERO);
        }
    }
}
