// Stand-in for Minecraft's LevelHeightAccessor: the lowest and highest block heights of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getHeight();

    default int m_141937_() {
        return getMinBuildHeight();
    }

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default int m_151558_() {
        return getMaxBuildHeight();
    }
}
