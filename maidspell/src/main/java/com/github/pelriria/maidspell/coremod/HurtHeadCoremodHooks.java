package com.github.pelriria.maidspell.coremod;

import com.github.pelriria.maidspell.utils.FriendlyDamageHealthGuard;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Called by the HurtHeadCoreMod rewrite at the head and every exit of each hurt(DamageSource, float)
 * a LivingEntity subclass declares, so an override that never calls super is still bracketed by
 * the friendly-damage guard the mixins put on LivingEntity's and EntityMaid's own hurt.
 */
public final class HurtHeadCoremodHooks {
    /**
     * Sources of the hurt calls in progress on this thread; the exit hook gets only the entity, so
     * it takes the source back from here.
     */
    private static final ThreadLocal<Deque<DamageSource>> SOURCES = ThreadLocal.withInitial(ArrayDeque::new);

    private HurtHeadCoremodHooks() {
    }

    /**
     * A non-null result would end hurt at once with that result; the guard only records the
     * attempt, so hurt always runs on.
     */
    public static Boolean maidspell$enterHurtHook(LivingEntity entity, DamageSource source, float amount) {
        FriendlyDamageHealthGuard.onDamageAttempt(entity, source);
        SOURCES.get().push(source);
        return null;
    }

    public static void maidspell$exitHurtHook(LivingEntity entity) {
        Deque<DamageSource> sources = SOURCES.get();
        DamageSource source = sources.poll();
        if (sources.isEmpty()) {
            SOURCES.remove();
        }
        FriendlyDamageHealthGuard.leaveDamageAttempt(entity, source);
    }
}
