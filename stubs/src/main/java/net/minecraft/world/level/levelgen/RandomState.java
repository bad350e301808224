// Stand-in for Minecraft's RandomState: the seeded noise of a level's generator (the stand-in terrain needs none).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
