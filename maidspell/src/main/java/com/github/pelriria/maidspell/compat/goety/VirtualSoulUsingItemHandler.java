/*
 * Gives a virtual wand one focus slot that is backed by a VirtualWandContext, not by the wand's
 * own data. Every method looks up the context again from the wand stack through
 * VirtualWandManager.get. If that lookup returns null, the slot reads as f_41583_ and refuses all
 * writes. Inserts, extracts and sets are passed to the context, which writes them through to the
 * maid's focus bag. Nothing is saved to NBT.
 */
package com.github.pelriria.maidspell.compat.goety;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

final class VirtualSoulUsingItemHandler extends SoulUsingItemHandler {
    /**
     * Kept only as the lookup key for the context. The context is never cached here, so a context
     * that has been invalidated or released is seen as null on the very next call.
     */
    private final ItemStack wandStack;

    VirtualSoulUsingItemHandler(ItemStack wandStack) {
        super(wandStack);
        this.wandStack = wandStack;
    }

    /**
     * VirtualWandManager.get drops and releases a context whose maid or slot is no longer valid.
     * Once that happens, every slot method below takes its null branch.
     */
    private VirtualWandContext context() {
        return VirtualWandManager.get(this.wandStack);
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    @NotNull
    public ItemStack getStackInSlot(int slot) {
        if (slot != 0) {
            return ItemStack.f_41583_;
        }

        VirtualWandContext context = context();
        return context == null ? ItemStack.f_41583_ : context.focus();
    }

    @Override
    @NotNull
    public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        // The input comes back unchanged, meaning nothing was inserted, for any slot other than 0,
        // for a stack whose m_41619_ is true, or for an item that is not an IFocus.
        if (slot != 0 || stack.m_41619_() || !(stack.m_41720_() instanceof IFocus)) {
            return stack;
        }

        VirtualWandContext context = context();
        // Inserts only when there is a live context and the current focus reports m_41619_. A slot
        // that already holds a focus is never replaced here.
        if (context == null || !context.focus().m_41619_()) {
            return stack;
        }

        // A simulated insert returns the same remainder as a real one but leaves the context
        // alone. For example, m_41613_ of 3 gives back m_255036_(2), and m_41613_ of 1 gives back
        // f_41583_.
        if (simulate) {
            return stack.m_41613_() == 1 ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - 1);
        }
        // Stores a single item, in line with getSlotLimit. setFocus also writes it into the bag
        // slot straight away.
        context.setFocus(stack.m_255036_(1));
        return stack.m_41613_() == 1 ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - 1);
    }

    @Override
    @NotNull
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // A non-positive amount or another slot returns f_41583_ without touching the bag.
        if (slot != 0 || amount <= 0) {
            return ItemStack.f_41583_;
        }
        VirtualWandContext context = context();
        // The context extracts from the bag itself. On a real extract it then re-reads the bag
        // slot as its new focus.
        return context == null ? ItemStack.f_41583_ : context.extractFocus(amount, simulate);
    }

    @Override
    public void setStackInSlot(int slot, @NotNull ItemStack stack) {
        if (slot != 0) {
            return;
        }
        // With no live context the set is silently dropped.
        VirtualWandContext context = context();
        if (context != null) {
            context.setFocus(stack);
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        return 1;
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        // Checks only the slot and the item type. Whether a context exists or the slot is free is
        // checked in insertItem.
        return slot == 0 && stack.m_41720_() instanceof IFocus;
    }

    @Override
    protected void onContentsChanged(int slot) {
        // Writes the context's cached focus back into its bag slot. This is skipped once the
        // context is gone.
        VirtualWandContext context = context();
        if (context != null) {
            context.flush();
        }
    }

    // The focus lives in the maid's bag, so the virtual wand stores nothing itself.
    @NotNull
    @Override
    public CompoundTag serializeNBT() {
        return new CompoundTag();
    }

    /**
     * Ignores the tag, since serializeNBT never writes anything.
     */
    @Override
    public void deserializeNBT(@NotNull CompoundTag nbt) {
    }
}
