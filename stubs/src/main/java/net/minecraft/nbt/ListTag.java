// Stand-in for Minecraft's ListTag: a list of NBT values.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types; the game's list refuses an element of another type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    public int getInt(int index) {
        return index < size() && get(index) instanceof ValueTag tag && tag.value() instanceof Integer value ? value : 0;
    }

    public double getDouble(int index) {
        return index < size() && get(index) instanceof ValueTag tag && tag.value() instanceof Double value ? value : 0.0;
    }

    public CompoundTag getCompound(int index) {
        return index < size() && get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
