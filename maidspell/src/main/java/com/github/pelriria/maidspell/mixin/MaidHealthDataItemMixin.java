/*
 * Adds an owner field to synched data items and cancels setValue on a bound item while its maid is
 * soul-book protected, unless MaidHealthWriteGuard grants that exact write. Items never bound keep
 * vanilla behaviour.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.utils.MaidHealthDataItem;
import com.github.pelriria.maidspell.utils.MaidHealthWriteGuard;
import com.github.pelriria.maidspell.utils.SoulBookHealthProtection;

import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Locks a soul-book maid's health value: every write, direct ones too, needs its one-shot authorisation. */
@Mixin(SynchedEntityData.DataItem.class)
public abstract class MaidHealthDataItemMixin<T> implements MaidHealthDataItem {
    /**
     * Null until bound; while it is null the check in setValue is skipped.
     */
    @Unique private EntityMaid maidspell$healthOwner;

    @Override
    public void maidspell$bindHealthOwner(EntityMaid maid) {
        maidspell$healthOwner = maid;
    }

    @Inject(method = "setValue", at = @At("HEAD"), cancellable = true)
    private void maidspell$lockSoulBookHealth(T value, CallbackInfo ci) {
        EntityMaid maid = maidspell$healthOwner;
        // The protection test runs first, so consume is reached only for protected maids and their
        // one-shot authorisation is never spent otherwise.
        if (maid != null && SoulBookHealthProtection.isProtected(maid)
                && !MaidHealthWriteGuard.consume(maid, (SynchedEntityData.DataItem<?>) (Object) this, (Float) value)) {
            // Cancelling at HEAD leaves the item's stored value as it was.
            ci.cancel();
        }
    }
}
