// Stand-in for Minecraft's BiomeSource: where a generator's biomes lie (one biome everywhere here).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource {
    private final Holder<Biome> biome;

    // A biome of no registry, in no tag.
    public BiomeSource() {
        this(Holder.direct(new Biome()));
    }

    public BiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biome;
    }
}
