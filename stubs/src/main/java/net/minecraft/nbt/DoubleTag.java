// Stand-in for Minecraft's DoubleTag: a double NBT value.
package net.minecraft.nbt;

public final class DoubleTag {
    private DoubleTag() {
    }

    public static Tag valueOf(double value) {
        return new ValueTag(Tag.TAG_DOUBLE, value);
    }
}
