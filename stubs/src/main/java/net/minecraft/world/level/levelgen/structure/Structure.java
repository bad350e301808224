// Stand-in for Minecraft's Structure: a kind of structure world generation places.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
