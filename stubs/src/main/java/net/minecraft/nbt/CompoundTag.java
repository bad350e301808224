// Stand-in for Minecraft's CompoundTag: named NBT values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps insertion order, unlike the game's unordered hash map, so NbtIo writes entries in the
 * order they were put.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public CompoundTag m_6426_() {
        return copy();
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128441_(String key) {
        return contains(key);
    }

    public boolean contains(String key, int type) {
        // Matches the exact id only; the game also takes 99 to mean any numeric type.
        return tags.containsKey(key) && tags.get(key).getId() == type;
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag m_128365_(String key, Tag tag) {
        return put(key, tag);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    private Object value(String key, byte type) {
        return tags.get(key) instanceof ValueTag tag && tag.getId() == type ? tag.value() : null;
    }

    public void putInt(String key, int value) {
        tags.put(key, new ValueTag(TAG_INT, value));
    }

    public void m_128405_(String key, int value) {
        putInt(key, value);
    }

    public int getInt(String key) {
        // Reads an int tag only; the game's int, long, float and double getters also convert other
        // numeric tags, such as a byte or short.
        return value(key, TAG_INT) instanceof Integer value ? value : 0;
    }

    public int m_128451_(String key) {
        return getInt(key);
    }

    public void putLong(String key, long value) {
        tags.put(key, new ValueTag(TAG_LONG, value));
    }

    public void m_128356_(String key, long value) {
        putLong(key, value);
    }

    public long getLong(String key) {
        return value(key, TAG_LONG) instanceof Long value ? value : 0L;
    }

    public long m_128454_(String key) {
        return getLong(key);
    }

    public void putFloat(String key, float value) {
        tags.put(key, new ValueTag(TAG_FLOAT, value));
    }

    public void m_128350_(String key, float value) {
        putFloat(key, value);
    }

    public float getFloat(String key) {
        return value(key, TAG_FLOAT) instanceof Float value ? value : 0.0F;
    }

    public float m_128457_(String key) {
        return getFloat(key);
    }

    public void putDouble(String key, double value) {
        tags.put(key, new ValueTag(TAG_DOUBLE, value));
    }

    public void m_128347_(String key, double value) {
        putDouble(key, value);
    }

    public double getDouble(String key) {
        return value(key, TAG_DOUBLE) instanceof Double value ? value : 0.0;
    }

    public double m_128459_(String key) {
        return getDouble(key);
    }

    // Booleans are stored as ints, 1 or 0.
    public void putBoolean(String key, boolean value) {
        // The game stores and reads booleans as byte tags, so a boolean read here from a game
        // file, being a byte tag, gives false.
        putInt(key, value ? 1 : 0);
    }

    public void m_128379_(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public boolean m_128471_(String key) {
        return getBoolean(key);
    }

    public void putString(String key, String value) {
        tags.put(key, new ValueTag(TAG_STRING, value));
    }

    public void m_128359_(String key, String value) {
        putString(key, value);
    }

    public String getString(String key) {
        return value(key, TAG_STRING) instanceof String value ? value : "";
    }

    public String m_128461_(String key) {
        return getString(key);
    }

    public void putIntArray(String key, int[] value) {
        // Stores a copy; the game's int array tag keeps the caller's array.
        tags.put(key, new ValueTag(TAG_INT_ARRAY, value.clone()));
    }

    public void m_128385_(String key, int[] value) {
        putIntArray(key, value);
    }

    public int[] getIntArray(String key) {
        return value(key, TAG_INT_ARRAY) instanceof int[] value ? value : new int[0];
    }

    public int[] m_128465_(String key) {
        return getIntArray(key);
    }

    public void putLongArray(String key, long[] value) {
        tags.put(key, new ValueTag((byte) 12, value.clone()));
    }

    public void m_128388_(String key, long[] value) {
        putLongArray(key, value);
    }

    public long[] getLongArray(String key) {
        return value(key, (byte) 12) instanceof long[] value ? value : new long[0];
    }

    public long[] m_128467_(String key) {
        return getLongArray(key);
    }

    // A UUID is stored as four ints, as the game stores it.
    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        putIntArray(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public void m_128362_(String key, UUID value) {
        putUUID(key, value);
    }

    public boolean hasUUID(String key) {
        return getIntArray(key).length == 4;
    }

    public boolean m_128403_(String key) {
        return hasUUID(key);
    }

    public UUID getUUID(String key) {
        int[] ints = getIntArray(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public UUID m_128342_(String key) {
        return getUUID(key);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public CompoundTag m_128469_(String key) {
        return getCompound(key);
    }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType) ? list : new ListTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        return getList(key, elementType);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && compound.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
