/*
 * Vetoes a thunderstorm strike on a target when ThunderstormTargetFilter says to protect it;
 * @Pseudo lets the mixin apply only when the spellbook class is present, and remap is off because
 * the target is mod code outside the game's mappings.
 */
package com.github.pelriria.maidspell.mixin.iss;

import com.github.pelriria.maidspell.compat.irons_spellbooks.ThunderstormTargetFilter;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks where the spellbook's thunderstorm picks whom to strike, so those the filter spares are
 * not struck.
 */
@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.effect.ThunderstormEffect", remap = false)
public abstract class ThunderstormTargetMixin {

    @Inject(method = "canStrike", at = @At("HEAD"), cancellable = true, remap = false)
    private void maidspell$spareProtectedTargets(LivingEntity caster, LivingEntity target,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // Only a protect verdict overrides anything; otherwise canStrike's own checks decide.
        if (ThunderstormTargetFilter.shouldProtect(caster, target)) {
            cir.setReturnValue(false);
        }
    }
}
