package com.github.pelriria.maidspell.compat.goety;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.SpellType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in wand item used for Goety casts when no real wand is held.
 * It has no spell school of its own.
 */
public final class VirtualGoetyWandItem extends Item implements IWand {
    /**
     * Stacks to 1, since each stack is tied to one cast context.
     */
    public VirtualGoetyWandItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public SpellType getSpellType() {
        // Returns no school, so this wand never adds a school bonus to a spell.
        return SpellType.NONE;
    }

    /**
     * Attaches a {@link VirtualWandCapability} to every virtual wand stack.
     */
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // Each stack gets its own capability bound to that stack.
        return new VirtualWandCapability(stack);
    }

    /** Shares the stack's own tag unchanged. */
    @Override
    public @Nullable CompoundTag getShareTag(ItemStack stack) {
        return stack.m_41783_();
    }

    @Override
    public void readShareTag(ItemStack stack, @Nullable CompoundTag nbt) {
        // Mirrors getShareTag so the client copy holds the same tag.
        stack.m_41751_(nbt);
    }
}
