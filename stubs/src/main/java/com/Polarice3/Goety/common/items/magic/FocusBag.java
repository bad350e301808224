// Stand-in for Goety's focus bag: an item whose stacks carry focus slots.
package com.Polarice3.Goety.common.items.magic;

import com.Polarice3.Goety.common.items.handler.FocusBagItemHandler;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class FocusBag extends Item {
    public FocusBag() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        return new FocusBagItemHandler();
    }
}
