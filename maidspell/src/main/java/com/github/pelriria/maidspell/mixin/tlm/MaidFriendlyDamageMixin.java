/*
 * Wraps a maid's hurt and die calls with the friendly damage guard so a death caused by friendly
 * damage can be stopped. The guard is told when each hurt call starts and when it returns,
 * bracketing the attempt so its state covers any death triggered inside. Die then asks the guard
 * whether to block the death.
 */
package com.github.pelriria.maidspell.mixin.tlm;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.utils.FriendlyDamageHealthGuard;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityMaid.class)
public abstract class MaidFriendlyDamageMixin {

    /**
     * Runs before any of hurt's own code, so the guard records the attempt even if hurt returns
     * early.
     */
    @Inject(method = "hurt", at = @At("HEAD"))
    private void maidspell$captureFriendlyHurt(DamageSource source, float amount,
                                               CallbackInfoReturnable<Boolean> cir) {
        FriendlyDamageHealthGuard.onDamageAttempt((LivingEntity) (Object) this, source);
    }

    /**
     * A RETURN injection runs at each return instruction of hurt, so every normal exit pairs with
     * the head call; an exception thrown inside hurt would skip this release.
     */
    @Inject(method = "hurt", at = @At("RETURN"))
    private void maidspell$leaveFriendlyHurt(DamageSource source, float amount,
                                             CallbackInfoReturnable<Boolean> cir) {
        FriendlyDamageHealthGuard.leaveDamageAttempt((LivingEntity) (Object) this, source);
    }

    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void maidspell$blockFriendlyDeath(DamageSource source, CallbackInfo ci) {
        EntityMaid self = (EntityMaid) (Object) this;
        // The guard's restore step runs before die is cancelled, so the maid is left in the state
        // the guard restores rather than the one that led to die.
        if (FriendlyDamageHealthGuard.shouldBlockDeath(self, source)) {
            FriendlyDamageHealthGuard.restoreIfNeeded(self);
            ci.cancel();
        }
    }
}
