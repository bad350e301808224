// Stand-in for Minecraft's WorldOptions: the seed and whether structures generate.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures) {
    public boolean m_247749_() {
        return generateStructures;
    }
}
