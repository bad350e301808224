/*
 * Lets another mod ask whether a maid's casting slot is held by a mod other than the given one;
 * SpellBookManager decides.
 */
package com.github.pelriria.maidspell.api;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;

public final class MaidSpellCastingSlot {
    private MaidSpellCastingSlot() {
    }

    public static boolean isOccupiedByOthers(EntityMaid maid, String selfModId) {
        return SpellBookManager.isCastingSlotOccupiedByOthers(maid, selfModId);
    }
}
