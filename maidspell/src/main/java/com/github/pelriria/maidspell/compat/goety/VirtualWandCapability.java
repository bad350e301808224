/*
 * Puts VirtualSoulUsingItemHandler on a virtual wand stack as its Forge item-handler capability.
 * The LazyOptional creates the handler on first resolution and reuses it after that. Only
 * ITEM_HANDLER queries are answered, whatever the side. The capability persists nothing, because
 * the state lives in the manager's context.
 */
package com.github.pelriria.maidspell.compat.goety;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class VirtualWandCapability implements ICapabilitySerializable<Tag> {
    private final ItemStack wandStack;
    private final LazyOptional<IItemHandler> holder;

    VirtualWandCapability(ItemStack wandStack) {
        this.wandStack = wandStack;
        this.holder = LazyOptional.of(() -> new VirtualSoulUsingItemHandler(this.wandStack));
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        // orEmpty returns the holder when the capability is ITEM_HANDLER and an empty optional for
        // any other capability.
        return ForgeCapabilities.ITEM_HANDLER.orEmpty(capability, this.holder);
    }

    @Override
    public Tag serializeNBT() {
        // Writes an empty tag and deserializeNBT reads nothing, so the handler is rebuilt from the
        // stack and not from saved data.
        return new CompoundTag();
    }

    @Override
    public void deserializeNBT(Tag nbt) {
    }
}
