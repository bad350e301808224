// Stand-in for Minecraft's BiomeSource: where a generator's biomes lie (one biome everywhere here).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource {
    private final Holder<Biome> biome = Holder.direct(new Biome());

    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biome;
    }
}
