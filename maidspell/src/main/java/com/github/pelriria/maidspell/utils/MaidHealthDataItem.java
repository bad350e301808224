package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

/**
 * Binds the maid that owns a health SynchedEntityData.DataItem.
 */
public interface MaidHealthDataItem {

    /**
     * Records the maid whose health value this data item holds.
     */
    void maidspell$bindHealthOwner(EntityMaid maid);
}
