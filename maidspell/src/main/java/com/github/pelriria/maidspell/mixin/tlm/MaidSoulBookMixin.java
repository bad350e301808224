package com.github.pelriria.maidspell.mixin.tlm;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.mixin.accessor.LivingEntityHealthAccessor;
import com.github.pelriria.maidspell.mixin.accessor.SynchedEntityDataAccessor;
import com.github.pelriria.maidspell.utils.MaidHealthDataItem;
import com.github.pelriria.maidspell.utils.SoulBookHealthProtection;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityMaid.class)
public abstract class MaidSoulBookMixin {

    /**
     * The maid's health data item learns its maid, so the soul-book lock holds even against writes
     * that go to the item directly.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void maidspell$bindHealthItem(CallbackInfo ci) {
        EntityMaid self = (EntityMaid) (Object) this;
        ((MaidHealthDataItem) ((SynchedEntityDataAccessor) self.getEntityData()).maidspell$getItemsById()[
                LivingEntityHealthAccessor.maidspell$getHealthAccessor().id()]).maidspell$bindHealthOwner(self);
    }

    /**
     * The maid's own death path; a soul-book maid dies only inside a tracked damage death.
     */
    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void maidspell$guardMaidDeath(DamageSource source, CallbackInfo ci) {
        if (!SoulBookHealthProtection.allowDeath((EntityMaid) (Object) this, source, true)) {
            ci.cancel();
        }
    }
}
