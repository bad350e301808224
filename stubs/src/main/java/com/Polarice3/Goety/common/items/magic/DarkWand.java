// Stand-in for Goety's wands and staffs: holds one focus; a staff has a school.
package com.Polarice3.Goety.common.items.magic;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class DarkWand extends Item implements IWand {
    private final SpellType spellType;

    public DarkWand(SpellType spellType) {
        super(new Item.Properties().stacksTo(1));
        this.spellType = spellType;
    }

    @Override
    public SpellType getSpellType() {
        return spellType;
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        return new SoulUsingItemHandler(stack);
    }
}
