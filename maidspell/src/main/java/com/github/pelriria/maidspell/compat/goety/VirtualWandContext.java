/*
 * Ties one virtual wand id to a maid and to one slot of her focus bag, and keeps a copy of that
 * slot's stack in focus. setFocus and flush write the copy into the bag. extractFocus takes from
 * the bag first and then refreshes the copy. After release, every method returns f_41583_ or does
 * nothing. This is how the manager retires contexts that have been removed or have become invalid.
 */
package com.github.pelriria.maidspell.compat.goety;

import com.Polarice3.Goety.common.items.handler.FocusBagItemHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

final class VirtualWandContext {
    private final UUID id;
    private final EntityMaid maid;
    private final FocusBagItemHandler bagHandler;
    private final int focusSlot;
    /**
     * Never null, because the constructor and setFocus both map null to f_41583_. It can differ
     * from the bag slot until flush or a real extract.
     */
    private ItemStack focus;
    /**
     * One-way: it is set only by release and never cleared.
     */
    private boolean released;

    VirtualWandContext(UUID id, EntityMaid maid, FocusBagItemHandler bagHandler, int focusSlot, ItemStack focus) {
        this.id = id;
        this.maid = maid;
        this.bagHandler = bagHandler;
        this.focusSlot = focusSlot;
        this.focus = focus == null ? ItemStack.f_41583_ : focus;
    }

    UUID id() {
        return this.id;
    }

    UUID maidId() {
        return this.maid.m_20148_();
    }

    ItemStack focus() {
        return this.released ? ItemStack.f_41583_ : this.focus;
    }

    /**
     * The slot range is checked again against the bag's getSlots on each call, not only when the
     * context is created. The maid must report m_6084_ and must not report m_213877_.
     */
    boolean isValid() {
        return !this.released
                && !this.maid.m_213877_()
                && this.maid.m_6084_()
                && this.focusSlot >= 0
                && this.focusSlot < this.bagHandler.getSlots();
    }

    void setFocus(ItemStack stack) {
        if (this.released) {
            return;
        }

        this.focus = stack == null ? ItemStack.f_41583_ : stack;
        this.bagHandler.setStackInSlot(this.focusSlot, this.focus);
    }

    ItemStack extractFocus(int amount, boolean simulate) {
        if (this.released || amount <= 0) {
            return ItemStack.f_41583_;
        }

        // A simulated extract goes to the bag with simulate set and leaves focus as it is.
        ItemStack extracted = this.bagHandler.extractItem(this.focusSlot, amount, simulate);
        if (!simulate) {
            // Re-reading the bag, instead of shrinking the cached copy, keeps focus equal to
            // whatever the bag slot holds after the extract.
            this.focus = this.bagHandler.getStackInSlot(this.focusSlot);
        }
        return extracted;
    }

    // Writes the current focus back into the bag slot it came from.
    void flush() {
        if (!this.released) {
            this.bagHandler.setStackInSlot(this.focusSlot, this.focus);
        }
    }

    /**
     * Does not write back to the bag. The slot keeps the last stack written to it, and later
     * setFocus or flush calls do nothing.
     */
    void release() {
        this.released = true;
        this.focus = ItemStack.f_41583_;
    }
}
