/*
 * Adds a one-way section-contents mode to ClassInstanceMultiMap. Marking swaps the base list for a
 * guarded copy from AnchorSectionList, stored as both allInstances and the byClass entry for
 * baseClass. After each add and remove, injected handlers make sure the guarded list reflects the
 * change. ensureSectionEntry re-inserts an entry, by identity, into the base list and into each
 * class index it is an instance of. While the map is marked, remove is cancelled at its head with
 * false when AnchorWriteHooks.blockSectionEntryRemoval says so.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.coremod.AnchorSectionContents;
import com.github.pelriria.maidspell.coremod.AnchorSectionList;
import com.github.pelriria.maidspell.coremod.AnchorWriteHooks;

import java.util.List;
import java.util.Map;

import net.minecraft.util.ClassInstanceMultiMap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Replaces allInstances with a guarded list once the map is marked as section contents. */
@Mixin(ClassInstanceMultiMap.class)
public abstract class AnchorClassInstanceMultiMapMixin<T> implements AnchorSectionContents<T> {
    /**
     * Marked mutable so marking can replace this final list with the guarded copy.
     */
    @Shadow @Final @Mutable private List<T> allInstances;
    @Shadow @Final private Class<T> baseClass;
    @Shadow @Final private Map<Class<?>, List<T>> byClass;
    /**
     * Once set to true it is never cleared, which makes repeated marking a no-op.
     */
    @Unique private boolean maidspell$sectionContents;

    @Override
    public void maidspell$markSectionContents() {
        if (maidspell$sectionContents) {
            return;
        }
        // The byClass entry for baseClass and allInstances must stay the same list object, or adds
        // and removes would update one and leave the other stale.
        List<T> guarded = AnchorSectionList.copyOf(allInstances);
        byClass.put(baseClass, guarded);
        allInstances = guarded;
        maidspell$sectionContents = true;
    }

    @Override
    public boolean maidspell$isSectionContents() {
        return maidspell$sectionContents;
    }

    @Override
    public boolean maidspell$ensureSectionEntry(T entry) {
        maidspell$markSectionContents();
        boolean changed = false;
        // Presence is checked by identity, so an equal but distinct object is still added, while
        // the same object is never added twice.
        if (allInstances.stream().noneMatch(existing -> existing == entry)) {
            allInstances.add(entry);
            changed = true;
        }
        // This loop also visits the baseClass entry, which is the list just updated, and its
        // identity check skips it. Class indexes not yet present in byClass get nothing.
        for (Map.Entry<Class<?>, List<T>> index : byClass.entrySet()) {
            if (index.getKey().isInstance(entry)
                    && index.getValue().stream().noneMatch(existing -> existing == entry)) {
                index.getValue().add(entry);
                changed = true;
            }
        }
        return changed;
    }

    @Inject(method = "add", at = @At("RETURN"), cancellable = true, remap = false)
    private void maidspell$keepAuthoritativeListInSyncOnAdd(
            T entry, CallbackInfoReturnable<Boolean> cir) {
        // This handler acts only on a marked map whose add left the entry out. The result is true
        // if either the original add or this one changed something.
        if (maidspell$sectionContents && !allInstances.contains(entry)) {
            // The entry is still missing from the guarded list after add; put it there.
            cir.setReturnValue(allInstances.add(entry) || cir.getReturnValueZ());
        }
    }

    @Inject(method = "remove", at = @At("RETURN"), cancellable = true, remap = false)
    private void maidspell$keepAuthoritativeListInSyncOnRemove(
            Object entry, CallbackInfoReturnable<Boolean> cir) {
        // The handler runs after the original remove; if the guarded list still held the entry,
        // removing it here forces the result to true.
        if (maidspell$sectionContents && allInstances.remove(entry)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Running at the head means a blocked removal returns false before the original body touches
     * any list.
     */
    @Inject(method = "remove", at = @At("HEAD"), cancellable = true, remap = false)
    private void maidspell$guardSectionEntry(
            Object entity, CallbackInfoReturnable<Boolean> cir) {
        if (maidspell$sectionContents && AnchorWriteHooks.blockSectionEntryRemoval(entity)) {
            cir.setReturnValue(false);
        }
    }
}
