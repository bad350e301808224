// Stand-in for Minecraft's Biome: a biome read from data, whose traits the stand-in worlds do not use.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

public class Biome {
    public static final Codec<Biome> DIRECT_CODEC = json -> new Biome();
}
