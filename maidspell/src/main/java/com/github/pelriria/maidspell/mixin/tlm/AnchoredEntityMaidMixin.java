/*
 * Adds to every maid an anchored flag behind the AnchoredEntityMaid interface and a check at the
 * head of each tick that reports anchor-core changes to AnchorTrackingEvents.
 */
package com.github.pelriria.maidspell.mixin.tlm;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.api.entity.AnchoredEntityMaid;
import com.github.pelriria.maidspell.event.AnchorTrackingEvents;
import com.github.pelriria.maidspell.utils.AnchorCoreProtection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityMaid.class)
public abstract class AnchoredEntityMaidMixin implements AnchoredEntityMaid {
    /**
     * Read and written only through the two interface methods below; nothing in this class saves
     * or syncs it.
     */
    @Unique private boolean maidSpell$anchored;
    /** Whether the maid wore the anchor core at her last tick. */
    @Unique private boolean maidspell$anchorCoreWorn;

    @Override
    public boolean maidSpell$isAnchored() {
        return maidSpell$anchored;
    }

    @Override
    public void maidSpell$setAnchored(boolean anchored) {
        maidSpell$anchored = anchored;
    }

    /**
     * Trackers hear of the anchor core being put on or taken off at the maid's next tick.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void maidspell$syncAnchorCore(CallbackInfo ci) {
        EntityMaid self = (EntityMaid) (Object) this;
        // On the client worn is always false, and the stored flag starts false, so the client
        // never calls updateEquipped.
        boolean worn = !self.level().isClientSide() && AnchorCoreProtection.hasAnchorCore(self);
        // Only a change fires the update: putting the core on gives one false-to-true call, not
        // one call per tick.
        if (worn != maidspell$anchorCoreWorn) {
            maidspell$anchorCoreWorn = worn;
            AnchorTrackingEvents.updateEquipped(self, worn);
        }
    }
}
