// Stand-in for Forge's IForgeRegistry: a registry as Forge names it.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<? extends Registry<T>> getRegistryKey();

    T getValue(ResourceLocation id);
}
