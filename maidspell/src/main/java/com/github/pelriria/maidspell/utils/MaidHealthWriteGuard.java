/*
 * Writes a health value into a maid's synced entity data while recording that exact write in a
 * per-thread slot, so a check elsewhere can recognise it. writeAuthorized stores the maid, the
 * data item looked up by the accessor's id, and the value, then performs the set and restores the
 * slot. permits() compares a candidate against the slot by identity and exact float. consume()
 * also marks the slot used, so a second matching check fails. write() skips the write entirely for
 * maids that SoulBookHealthProtection reports as protected.
 */
package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.mixin.accessor.SynchedEntityDataAccessor;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;

/**
 * Authorizes the exact trusted health write without applying the soul-book veto to it.
 */
public final class MaidHealthWriteGuard {
    private static final ThreadLocal<Write> CURRENT = new ThreadLocal<>();

    private MaidHealthWriteGuard() {}

    private static final class Write {
        final EntityMaid maid;
        final SynchedEntityData.DataItem<?> item;
        final float health;
        boolean consumed;

        Write(EntityMaid maid, SynchedEntityData.DataItem<?> item, float health) {
            this.maid = maid;
            this.item = item;
            this.health = health;
        }
    }

    public static boolean permits(EntityMaid maid, SynchedEntityData.DataItem<?> item, float health) {
        Write write = CURRENT.get();
        // Float.compare is used so that NaN equals NaN and 0.0 differs from -0.0, unlike ==.
        return write != null && !write.consumed && write.maid == maid && write.item == item
                && Float.compare(write.health, health) == 0;
    }

    public static boolean consume(EntityMaid maid, SynchedEntityData.DataItem<?> item, float health) {
        if (!permits(maid, item, health)) return false;
        CURRENT.get().consumed = true;
        return true;
    }

    public static void write(EntityMaid maid, EntityDataAccessor<Float> accessor, float health, boolean force) {
        if (!SoulBookHealthProtection.isProtected(maid)) writeAuthorized(maid, accessor, health, force);
    }

    public static void writeAuthorized(EntityMaid maid, EntityDataAccessor<Float> accessor, float health, boolean force) {
        SynchedEntityData data = maid.getEntityData();
        SynchedEntityData.DataItem<?> item = ((SynchedEntityDataAccessor) data).maidspell$getItemsById()[accessor.id()];
        // The outer record is saved so that a nested write restores it afterwards instead of
        // clearing the slot.
        Write previous = CURRENT.get();
        CURRENT.set(new Write(maid, item, health));
        try {
            data.set(accessor, health, force);
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
