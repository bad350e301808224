/*
 * Reports which spells a maid may aim at her owner, taken from a spell whitelist bauble she wears.
 * The result is empty on the client, when the irons_spellbooks mod is not loaded, when
 * BaubleStateManager reports no whitelist, or when no bauble slot holds one. canTargetOwner only
 * tests whether a spell id is in that set.
 */
package com.github.pelriria.maidspell.api;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.item.bauble.spellWhiteList.SpellWhiteList;
import com.github.pelriria.maidspell.item.bauble.spellWhiteList.contianer.SpellWhiteListSpellManager;
import com.github.pelriria.maidspell.spell.manager.BaubleStateManager;

import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class SpellWhiteListApi {
    private SpellWhiteListApi() {
    }

    public static Set<String> getOwnerCastableSpellIds(EntityMaid maid) {
        if (maid.level().isClientSide() || !ModList.get().isLoaded("irons_spellbooks")) {
            return Set.of();
        }
        if (!BaubleStateManager.hasBauble(maid, MaidSpellItems.SPELL_WHITE_LIST)) {
            return Set.of();
        }
        BaubleItemHandler baubles = maid.getMaidBauble();
        for (int slot = 0; slot < baubles.getSlots(); slot++) {
            ItemStack stack = baubles.getStackInSlot(slot);
            // Only the first whitelist found is read, scanning from slot 0 upward; Set.copyOf
            // makes the returned set immutable.
            if (!stack.isEmpty() && stack.getItem() instanceof SpellWhiteList) {
                return Set.copyOf(SpellWhiteListSpellManager.getStoredSpellIds(stack, maid.level().registryAccess()));
            }
        }
        return Set.of();
    }

    public static boolean canTargetOwner(EntityMaid maid, String spellId) {
        return getOwnerCastableSpellIds(maid).contains(spellId);
    }
}
