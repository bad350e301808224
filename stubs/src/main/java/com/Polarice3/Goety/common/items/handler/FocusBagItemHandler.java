// Stand-in for Goety's FocusBagItemHandler: the focus slots of a focus bag, attached to the bag's stack.
package com.Polarice3.Goety.common.items.handler;

import com.Polarice3.Goety.api.items.magic.IFocus;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class FocusBagItemHandler extends ItemStackHandler implements ICapabilitySerializable<CompoundTag> {
    private static final int SLOTS = 10;

    public FocusBagItemHandler() {
        super(SLOTS);
    }

    public static FocusBagItemHandler get(ItemStack bag) {
        return (FocusBagItemHandler) bag.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve()
                .orElseThrow(() -> new IllegalArgumentException("Not a focus bag: " + bag.getItem()));
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        return ForgeCapabilities.ITEM_HANDLER.orEmpty(capability, LazyOptional.of(() -> this));
    }

    @Override
    public int getSlotLimit(int slot) {
        return 1;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return stack.getItem() instanceof IFocus;
    }
}
