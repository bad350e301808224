/*
 * Gives EntitySectionStorage a way to re-insert a key into its sorted sectionIds set. It also
 * cancels whole-section removal when AnchorWriteHooks reports protected entries in the section at
 * that key. Together with the section and multimap hooks, this keeps a protected entity's section,
 * its id and its entries from being dropped.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.coremod.AnchorSectionStorageIndex;
import com.github.pelriria.maidspell.coremod.AnchorWriteHooks;

import it.unimi.dsi.fastutil.longs.LongSortedSet;

import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySectionStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Exposes the section-ID set and guards removal of sections with protected entries. */
@Mixin(EntitySectionStorage.class)
public abstract class AnchorEntitySectionStorageMixin<T extends EntityAccess>
        implements AnchorSectionStorageIndex<T> {
    @Shadow @Final private LongSortedSet sectionIds;

    @Override
    public boolean maidspell$ensureSectionId(long key) {
        // Returns true only when the key was absent; an existing key leaves the set unchanged.
        return sectionIds.add(key);
    }

    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void maidspell$guardWholeSection(
            long key, CallbackInfo ci) {
        // The section is looked up before the original body runs, and a cancelled call leaves both
        // the section and its id in place.
        if (AnchorWriteHooks.containsProtectedSectionEntries(
                ((EntitySectionStorage<?>) (Object) this).getSection(key))) {
            ci.cancel();
        }
    }
}
