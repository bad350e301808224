// Stand-in for Minecraft's Registry: ids mapped to the game objects of one kind.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    default T m_7745_(ResourceLocation id) {
        return get(id);
    }

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    T register(ResourceLocation id, T value);

    default T get(ResourceKey<T> key) {
        return get(key.location());
    }

    default T m_6246_(ResourceKey<T> key) {
        return get(key);
    }

    default boolean m_7804_(ResourceLocation id) {
        return containsKey(id);
    }

    default Holder<T> getHolderOrThrow(ResourceKey<T> key) {
        return getOptional(key.location()).map(this::wrapAsHolder)
                .orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key.location()));
    }

    // A holder of a registered value, which knows the value's tags.
    Holder<T> wrapAsHolder(T value);

    default Holder<T> m_263177_(T value) {
        return wrapAsHolder(value);
    }

    default Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Optional<T> m_6612_(ResourceLocation id) {
        return getOptional(id);
    }

    /**
     * The game's version registers through a writable registry under a resource key, while here
     * any registry takes the bare id directly.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }
}
