// Stand-in for Minecraft's RegistryAccess: the registries read from data, over the built-in ones.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<E>> key) {
        Registry<E> registry = (Registry<E>) registries.getOrDefault(key, BuiltInRegistries.get(key));
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<E>> key) {
        return registryOrThrow(key);
    }
}
