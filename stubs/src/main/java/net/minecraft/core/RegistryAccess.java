// Stand-in for Minecraft's RegistryAccess: a server's registries, the data-driven ones before the built-in ones.
package net.minecraft.core;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return registryOrThrow(key);
    }

    record ImmutableRegistryAccess(List<? extends Registry<?>> registries) implements RegistryAccess {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            for (Registry<?> registry : registries) {
                if (registry.key().equals(key)) {
                    return (Registry<E>) registry;
                }
            }
            // The game's ImmutableRegistryAccess looks only in its own list, so this fallback to
            // the built-in registries is the stub's own.
            Registry<E> builtIn = BuiltInRegistries.get((ResourceKey<? extends Registry<E>>) key);
            if (builtIn == null) {
                throw new IllegalStateException("Missing registry: " + key);
            }
            return builtIn;
        }
    }
}
