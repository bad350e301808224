package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.spell.manager.BaubleStateManager;

/**
 * Whether a maid carries the anchor core, which puts her under the entity-index guard and has
 * tracking clients protect her from client-side removal.
 */
public final class AnchorCoreProtection {
    private AnchorCoreProtection() {
    }

    public static boolean hasAnchorCore(EntityMaid maid) {
        return BaubleStateManager.hasBauble(maid, MaidSpellItems.ANCHOR_CORE);
    }
}
