/*
 * Hooks EntitySection so that its storage map enters section-contents mode when a server-side maid
 * is added, and vetoes removals the write hooks flag. Marking happens at the head of add, before
 * the entity is stored, so the maid goes straight into the guarded list. The removal check runs on
 * both client and server.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.coremod.AnchorSectionContents;
import com.github.pelriria.maidspell.coremod.AnchorWriteHooks;

import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Marks the storage of sections holding server-side maids and guards entry removal. */
@Mixin(EntitySection.class)
public abstract class AnchorEntitySectionMixin<T extends EntityAccess> {
    /**
     * The cast to AnchorSectionContents relies on the multimap mixin implementing that interface
     * on ClassInstanceMultiMap.
     */
    @Shadow @Final private ClassInstanceMultiMap<T> storage;

    @Inject(method = "add", at = @At("HEAD"))
    private void maidspell$markSectionContents(T entity, CallbackInfo ci) {
        // Client-side maids leave storage unmarked.
        if (entity instanceof EntityMaid maid && !maid.level().isClientSide()) {
            ((AnchorSectionContents<?>) storage).maidspell$markSectionContents();
        }
    }

    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void maidspell$guardSectionEntry(
            T entity, CallbackInfoReturnable<Boolean> cir) {
        // Unlike the multimap's own guard, this check does not depend on the storage having been
        // marked.
        if (AnchorWriteHooks.blockSectionEntryRemoval(entity)) {
            cir.setReturnValue(false);
        }
    }
}
