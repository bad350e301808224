// Stand-in for Minecraft's RegistryFileCodec: reads an id as a holder of the value registered under it.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

public final class RegistryFileCodec {
    private RegistryFileCodec() {
    }

    // The value is looked up when it is first used, so data may name values read after it.
    public static <E> Codec<Holder<E>> create(ResourceKey<? extends Registry<E>> key) {
        return json -> {
            ResourceLocation id = ResourceLocation.parse(json.getAsString());
            RegistryAccess access = RegistryDataLoader.loading();
            return () -> access.registryOrThrow(key).getOptional(id)
                    .orElseThrow(() -> new IllegalStateException("Unbound value " + id + " in " + key.location()));
        };
    }
}
