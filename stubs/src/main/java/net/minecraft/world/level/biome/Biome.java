// Stand-in for Minecraft's Biome: the stand-in worlds have one biome per dimension, with no traits.
package net.minecraft.world.level.biome;

public class Biome {
}
