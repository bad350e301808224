/*
 * Exposes the synced data's item array, indexed by each accessor's id, so one entry can be reached
 * by id directly.
 */
package com.github.pelriria.maidspell.mixin.accessor;

import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SynchedEntityData.class)
public interface SynchedEntityDataAccessor {
    @Accessor("itemsById")
    SynchedEntityData.DataItem<?>[] maidspell$getItemsById();
}
