// Stand-in for Minecraft's Registry: ids mapped to the game objects of one kind.
package net.minecraft.core;

public interface Registry<T> {
}
