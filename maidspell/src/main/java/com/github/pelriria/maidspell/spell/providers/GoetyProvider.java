package com.github.pelriria.maidspell.spell.providers;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.common.items.handler.FocusBagItemHandler;
import com.Polarice3.Goety.common.items.magic.FocusBag;
import com.Polarice3.Goety.common.magic.Spell;
import com.github.pelriria.maidspell.api.ISpellBookProvider;
import com.github.pelriria.maidspell.compat.goety.VirtualWandManager;
import com.github.pelriria.maidspell.spell.data.MaidGoetySpellData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Casts Goety foci for maids from the focus bags they carry. A wand held in either hand is the
 * staff, whatever focus it holds; without one, a virtual wand bound to the focus's bag slot stands
 * in until the cast ends, so only a real staff lends its school bonus. A wand in the backpack is
 * not held.
 */
public class GoetyProvider implements ISpellBookProvider<MaidGoetySpellData, Spell> {
    public static final String MOD_ID = "goety";

    @Override
    public MaidGoetySpellData getData(EntityMaid maid) {
        return MaidGoetySpellData.getOrCreate(maid);
    }

    @Override
    public boolean isSpellBook(ItemStack stack) {
        return stack.getItem() instanceof FocusBag;
    }

    @Override
    public String getSpellId(Spell spell) {
        return spell.getClass().getSimpleName();
    }

    @Override
    public boolean initiateCasting(EntityMaid maid) {
        MaidGoetySpellData data = getData(maid);
        if (data.isCasting()) {
            return false;
        }
        for (ItemStack bag : data.getSpellBooks()) {
            FocusBagItemHandler foci = FocusBagItemHandler.get(bag);
            for (int slot = 0; slot < foci.getSlots(); slot++) {
                ItemStack focus = foci.getStackInSlot(slot);
                if (focus.getItem() instanceof IFocus item && data.getSpellCooldown(getSpellId(item.getSpell())) <= 0
                        && cast(maid, data, bag, slot, focus, item.getSpell())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean cast(EntityMaid maid, MaidGoetySpellData data, ItemStack bag, int slot, ItemStack focus, Spell spell) {
        ItemStack staff = heldWand(maid);
        if (staff.isEmpty()) {
            VirtualWandManager.Handle handle = VirtualWandManager.create(maid, bag, slot, focus);
            if (handle == null) {
                return false;
            }
            staff = handle.stack();
            data.setVirtualWandId(handle.id());
        }
        data.setCurrentCast(staff, spell);
        recordCast(maid, MOD_ID, spell, spell.defaultSpellCooldown());
        // An instant spell is done at once; a channelled one goes on in tickCasting.
        if (spell.castDuration() <= 0) {
            spell.castSpell((ServerLevel) maid.level(), maid, staff, data.getTarget());
            stopCasting(maid);
        }
        return true;
    }

    @Override
    public void tickCasting(EntityMaid maid) {
        MaidGoetySpellData data = getData(maid);
        Spell spell = data.getCurrentSpell();
        if (spell == null) {
            return;
        }
        spell.castSpell((ServerLevel) maid.level(), maid, data.getCurrentStaff(), data.getTarget());
        if (data.tickCast() >= spell.castDuration()) {
            stopCasting(maid);
        }
    }

    /**
     * Ends the cast and releases every virtual wand made for the maid.
     */
    @Override
    public void stopCasting(EntityMaid maid) {
        MaidGoetySpellData data = getData(maid);
        data.setCurrentCast(ItemStack.EMPTY, null);
        data.setVirtualWandId(null);
        VirtualWandManager.releaseMaid(maid.getUUID());
    }

    private static ItemStack heldWand(EntityMaid maid) {
        if (maid.getMainHandItem().getItem() instanceof IWand) {
            return maid.getMainHandItem();
        }
        return maid.getOffhandItem().getItem() instanceof IWand ? maid.getOffhandItem() : ItemStack.EMPTY;
    }
}
