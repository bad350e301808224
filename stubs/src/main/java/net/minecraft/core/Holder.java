// Stand-in for Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default T m_203334_() {
        return value();
    }

    // A holder made from a bare value belongs to no tag.
    default boolean is(TagKey<T> tag) {
        return false;
    }

    default boolean m_203656_(TagKey<T> tag) {
        return is(tag);
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
