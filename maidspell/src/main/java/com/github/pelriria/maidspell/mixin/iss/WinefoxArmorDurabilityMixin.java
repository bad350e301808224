/*
 * Stops armour from losing durability while the non-lethal guard reports the inventory's player as
 * being in an active challenge. It does this by cancelling hurtArmor on the player's inventory at
 * its head.
 */
package com.github.pelriria.maidspell.mixin.iss;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.WinefoxNonLethalGuard;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Inventory.class)
public abstract class WinefoxArmorDurabilityMixin {

    /**
     * The inventory's owning player, shadowed so the guard check can be keyed on it.
     */
    @Shadow
    @Final
    public Player f_35978_; // player

    /**
     * Armour takes no durability damage while the player is in an active
     * Wine Fox challenge.
     */
    @Inject(method = "hurtArmor", at = @At("HEAD"), cancellable = true)
    private void maidspell$preventWinefoxArmorDamage(DamageSource source, float damage, int[] slots,
                                                     CallbackInfo ci) {
        if (WinefoxNonLethalGuard.isPlayerInActiveChallenge(f_35978_)) {
            // Cancelling at the head skips the whole method, so no slot in the array is damaged,
            // whatever the source or amount; players outside a challenge take the normal path.
            ci.cancel();
        }
    }
}
