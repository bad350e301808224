/*
 * Wraps three calls inside LivingEntity's hurt and actuallyHurt, and hooks the head of die and the
 * tail of readAdditionalSaveData. Only maids take the altered path; every other entity runs the
 * original call with the same arguments. For a maid, hurt's call to actuallyHurt runs inside
 * trackDamage's callback, so the setHealth wrapper below is reached while that tracking is under
 * way.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.utils.SoulBookHealthProtection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A maid's hurt runs its damage tracked, so a soul-book maid's health is settled once per hurt
 * through the damage processor, and her death runs as a tracked damage death; a soul-book maid
 * loaded from save data gets her saved health back.
 */
@Mixin(LivingEntity.class)
public abstract class SoulBookHealthMixin {

    /**
     * Wraps hurt's call to actuallyHurt; for a maid the original call is passed to trackDamage as
     * a callback rather than being run here directly.
     */
    @WrapOperation(method = "hurt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;actuallyHurt(Lnet/minecraft/world/damagesource/DamageSource;F)V"))
    private void maidspell$trackMaidDamage(LivingEntity self, DamageSource source, float amount, Operation<Void> original) {
        if (self instanceof EntityMaid maid) {
            SoulBookHealthProtection.trackDamage(maid, source, () -> original.call(self, source, amount));
        } else {
            original.call(self, source, amount);
        }
    }

    @WrapOperation(method = "actuallyHurt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"))
    private void maidspell$settleMaidDamage(LivingEntity self, float health, Operation<Void> original,
                                            @Local(argsOnly = true) DamageSource source) {
        if (self instanceof EntityMaid maid && SoulBookHealthProtection.isProtected(maid)) {
            // For a protected maid the original setHealth is never called here; settleDamage
            // receives the already computed new health and the source instead.
            SoulBookHealthProtection.settleDamage(maid, source, health);
        } else {
            original.call(self, health);
        }
    }

    /**
     * Wraps only the die call made from hurt, so a maid's damage death runs through runDamageDeath
     * with the original die as its callback.
     */
    @WrapOperation(method = "hurt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;die(Lnet/minecraft/world/damagesource/DamageSource;)V"))
    private void maidspell$trackMaidDeath(LivingEntity self, DamageSource source, Operation<Void> original) {
        if (self instanceof EntityMaid maid) {
            SoulBookHealthProtection.runDamageDeath(maid, source, () -> original.call(self, source));
        } else {
            original.call(self, source);
        }
    }

    /**
     * Passes false as allowDeath's last argument, while the maid's own die hook in
     * MaidSoulBookMixin passes true.
     */
    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void maidspell$guardMaidDeath(DamageSource source, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not an EntityMaid to the
        // compiler.
        if ((Object) this instanceof EntityMaid maid && !SoulBookHealthProtection.allowDeath(maid, source, false)) {
            // Cancelling at HEAD skips the whole die body.
            ci.cancel();
        }
    }

    /**
     * Runs at TAIL, after the vanilla read has set health from the tag, so restoreLoadedHealth
     * acts last.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void maidspell$restoreMaidHealth(CompoundTag tag, CallbackInfo ci) {
        // A tag without a Health key leaves health as the load set it.
        if ((Object) this instanceof EntityMaid maid && tag.contains("Health")) {
            SoulBookHealthProtection.restoreLoadedHealth(maid, tag.getFloat("Health"));
        }
    }
}
