// Stand-in for Minecraft's ItemStack, with Forge's capabilities: a count of one item, its tag and what the item attaches.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final ItemStack f_41583_ = EMPTY;

    @Nullable
    private final Item item;
    private final int count;
    @Nullable
    private CompoundTag tag;
    @Nullable
    private final ICapabilityProvider capabilities;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.capabilities = item == null ? null : item.initCapabilities(this, null);
    }

    // A saved stack: its item id, count and tag, with what its capabilities hold.
    public static ItemStack of(CompoundTag saved) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(saved.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, saved.getInt("Count"));
        stack.tag = saved.contains("tag") ? saved.getCompound("tag").copy() : null;
        if (saved.contains("ForgeCaps") && stack.capabilities instanceof INBTSerializable<?> caps) {
            deserialize(caps, saved.get("ForgeCaps"));
        }
        return stack;
    }

    public CompoundTag save(CompoundTag saved) {
        saved.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        // The count is written as an int tag here, where Minecraft writes it as a byte.
        saved.putInt("Count", count);
        if (tag != null) {
            saved.put("tag", tag.copy());
        }
        if (capabilities instanceof INBTSerializable<?> caps) {
            saved.put("ForgeCaps", caps.serializeNBT());
        }
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Tag> void deserialize(INBTSerializable<T> caps, Tag saved) {
        caps.deserializeNBT((T) saved);
    }

    public Item getItem() {
        // The empty stack gives a null item here, where Minecraft's getItem gives the air item for
        // any empty stack.
        return item;
    }

    public Item m_41720_() {
        return getItem();
    }

    public boolean isEmpty() {
        // A stack of the item registered as air is not empty here, unlike Minecraft, where a stack
        // of the air item counts as empty.
        return item == null || count <= 0;
    }

    public boolean m_41619_() {
        return isEmpty();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int m_41613_() {
        return getCount();
    }

    public int getMaxStackSize() {
        // On an empty stack this throws, since its item is null; Minecraft's empty stack reports
        // the air item's size.
        return item.getMaxStackSize();
    }

    // The copy carries the tag and what the capabilities hold.
    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.tag = tag == null ? null : tag.copy();
        if (capabilities instanceof INBTSerializable<?> caps && copy.capabilities instanceof INBTSerializable<?> copyCaps) {
            deserialize(copyCaps, caps.serializeNBT());
        }
        return copy;
    }

    public ItemStack m_255036_(int newCount) {
        return copyWithCount(newCount);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack m_41777_() {
        return copy();
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return first.isEmpty() && second.isEmpty();
        }
        return first.item == second.item && first.count == second.count && Objects.equals(first.tag, second.tag);
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return matches(first, second);
    }

    @Nullable
    // The wear the stack has taken, kept in its tag as the game keeps it.
    public int getDamageValue() {
        return tag == null ? 0 : tag.getInt("Damage");
    }

    public void setDamageValue(int damage) {
        getOrCreateTag().putInt("Damage", Math.max(0, damage));
    }

    public CompoundTag getTag() {
        return tag;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return getTag();
    }

    public void setTag(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        setTag(tag);
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41784_() {
        return getOrCreateTag();
    }

    // Forge: what the item attached to this stack, for the asked capability.
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(capability, null);
    }
}
