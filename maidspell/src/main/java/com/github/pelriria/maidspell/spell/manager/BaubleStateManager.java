/*
 * Scans a maid's bauble slots for a stack of the given item.
 */
package com.github.pelriria.maidspell.spell.manager;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/** Answers which baubles a maid wears. */
public final class BaubleStateManager {
    private BaubleStateManager() {
    }

    public static boolean hasBauble(EntityMaid maid, Supplier<? extends Item> bauble) {
        BaubleItemHandler baubles = maid.getMaidBauble();
        // A maid without a bauble handler counts as wearing nothing.
        if (baubles == null) {
            return false;
        }
        // The supplier is resolved once, before the slot loop.
        Item item = bauble.get();
        for (int slot = 0; slot < baubles.getSlots(); slot++) {
            // Items are compared by identity, and the first matching slot returns at once,
            // whatever the stack's count.
            if (baubles.getStackInSlot(slot).getItem() == item) {
                return true;
            }
        }
        return false;
    }
}
