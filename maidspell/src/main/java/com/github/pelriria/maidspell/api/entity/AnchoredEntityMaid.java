/*
 * Anchored-flag accessors for maids; isMaidAnchored casts the maid to this interface and throws
 * ClassCastException unless the maid implements it.
 */
package com.github.pelriria.maidspell.api.entity;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

public interface AnchoredEntityMaid {
    boolean maidSpell$isAnchored();
    void maidSpell$setAnchored(boolean anchored);

    static boolean isMaidAnchored(EntityMaid maid) {
        return ((AnchoredEntityMaid) maid).maidSpell$isAnchored();
    }
}
