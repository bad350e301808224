/*
 * Passes LivingEntity damage, synced-data updates, death and removal through
 * FriendlyDamageHealthGuard. The guard learns at the start of both hurt and actuallyHurt that an
 * attempt has begun, and at each return from hurt that it has ended. Synced-data updates, death
 * and removal then consult the guard to restore health or to cancel the call. Which sources count
 * as friendly is decided entirely by the guard.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.utils.FriendlyDamageHealthGuard;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class FriendlyDamageHealthMixin {

    @Inject(method = "hurt", at = @At("HEAD"))
    private void maidspell$captureFriendlyHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        FriendlyDamageHealthGuard.onDamageAttempt((LivingEntity) (Object) this, source);
    }

    @Inject(method = "hurt", at = @At("RETURN"))
    private void maidspell$leaveFriendlyHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        FriendlyDamageHealthGuard.leaveDamageAttempt((LivingEntity) (Object) this, source);
    }

    /**
     * actuallyHurt is normally reached from inside hurt, so this reports the same attempt again;
     * it has no matching leave hook of its own.
     */
    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void maidspell$captureFriendlyActualHurt(DamageSource source, float amount, CallbackInfo ci) {
        FriendlyDamageHealthGuard.onDamageAttempt((LivingEntity) (Object) this, source);
    }

    /**
     * Runs on every synced data change, not only health changes, and leaves it to the guard to
     * decide whether anything needs restoring.
     */
    @Inject(method = "onSyncedDataUpdated", at = @At("HEAD"))
    private void maidspell$restoreFriendlyHealth(EntityDataAccessor<?> accessor, CallbackInfo ci) {
        FriendlyDamageHealthGuard.restoreIfNeeded((LivingEntity) (Object) this);
    }

    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void maidspell$blockFriendlyDeath(DamageSource source, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (FriendlyDamageHealthGuard.shouldBlockDeath(self, source)) {
            // Health is restored before cancelling, and cancelling at HEAD skips the whole body of
            // die.
            FriendlyDamageHealthGuard.restoreIfNeeded(self);
            ci.cancel();
        }
    }

    /**
     * Cancelling at HEAD keeps the entity in the world for any reason the guard rejects.
     */
    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void maidspell$blockFriendlyRemoval(Entity.RemovalReason reason, CallbackInfo ci) {
        if (FriendlyDamageHealthGuard.shouldBlockRemoval((LivingEntity) (Object) this, reason)) {
            ci.cancel();
        }
    }
}
