/*
 * Exposes LivingEntity's static DATA_HEALTH_ID key, whose id is the index of the health entry in
 * an entity's synced data.
 */
package com.github.pelriria.maidspell.mixin.accessor;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityHealthAccessor {
    @Accessor("DATA_HEALTH_ID")
    static EntityDataAccessor<Float> maidspell$getHealthAccessor() {
        throw new AssertionError("Replaced by Mixin");
    }
}
