// Stand-in for the maid mod's BaubleItemHandler: a maid's bauble slots.
package com.github.tartaricacid.touhoulittlemaid.inventory.handler;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class BaubleItemHandler {
    private final ItemStack[] stacks;

    public BaubleItemHandler(int slots) {
        stacks = new ItemStack[slots];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }
}
