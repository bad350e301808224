package com.github.pelriria.maidspell.spell.manager;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * Which baubles a maid has equipped.
 */
public final class BaubleStateManager {
    private BaubleStateManager() {
    }

    public static boolean hasBauble(EntityMaid maid, Supplier<? extends Item> bauble) {
        BaubleItemHandler baubles = maid.getMaidBauble();
        for (int slot = 0; slot < baubles.getSlots(); slot++) {
            if (baubles.getStackInSlot(slot).getItem() == bauble.get()) {
                return true;
            }
        }
        return false;
    }
}
