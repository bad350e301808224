// Stand-in for Minecraft's DeltaFeatureConfiguration: a delta's contents and rim blocks and their sizes.
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.block.state.BlockState;

public record DeltaFeatureConfiguration(BlockState contents, BlockState rim, int size, int rimSize) implements FeatureConfiguration {
}
