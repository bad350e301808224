/*
 * Stops a cage block entity from another mod capturing any entity that the persistent lifecycle
 * guard protects. The hook runs at the head of capture and makes it return false before the
 * capture body runs. The class is marked pseudo, so the mixin is skipped rather than failing when
 * that mod is absent.
 */
package com.github.pelriria.maidspell.mixin.callresponse;

import com.github.pelriria.maidspell.utils.PersistentEntityLifecycleGuard;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.JumDa5he.callresponse.compat.cage.DarkIronCageBlockEntity", remap = false)
public abstract class CallResponseCageMixin {

    /**
     * The origin parameter is coerced to Object so the handler matches the target signature
     * without compiling against that mod's type.
     */
    @Inject(method = "capture", at = @At("HEAD"), cancellable = true, remap = false)
    private void maidspell$blockProtectedCapture(LivingEntity living, Player captor,
                                                 @Coerce Object origin,
                                                 CallbackInfoReturnable<Boolean> cir) {
        if (PersistentEntityLifecycleGuard.shouldBlockCapture(living)) {
            // Setting a return value on a cancellable callback returns false to the caller at
            // once; entities the guard does not flag fall through to the normal capture.
            cir.setReturnValue(false);
        }
    }
}
