// Stand-in for Minecraft's ColumnFeatureConfiguration: how far from the origin columns stand and how tall they grow.
package net.minecraft.world.level.levelgen.feature.configurations;

public record ColumnFeatureConfiguration(int reach, int height) implements FeatureConfiguration {
}
