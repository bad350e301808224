package com.github.pelriria.maidspell.api;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * Health the mod treats as authoritative for an entity that keeps its own, guarded against
 * untrusted writes; combatAlive is the one "still a live combatant" test for targeting and for
 * ending spell effects.
 */
public interface IAuthoritativeHealth {
    float maidspell$authoritativeMaxHealth();

    /**
     * Null, removed and dead or dying entities are not combat-alive.
     */
    static boolean combatAlive(@Nullable LivingEntity entity) {
        return entity != null && entity.isAlive();
    }
}
