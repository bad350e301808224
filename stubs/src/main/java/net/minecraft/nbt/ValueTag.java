// Stand-in for Minecraft's primitive NBT tags (int, long, float, double, string and arrays): one value with its type id.
package net.minecraft.nbt;

import java.util.Objects;

public record ValueTag(byte getId, Object value) implements Tag {
    @Override
    public Tag copy() {
        return new ValueTag(getId, value instanceof int[] ints ? ints.clone() : value instanceof long[] longs ? longs.clone() : value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ValueTag tag && tag.getId == getId && Objects.deepEquals(tag.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId, value instanceof int[] ints ? java.util.Arrays.hashCode(ints) : value);
    }
}
