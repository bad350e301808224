// Stand-in for Minecraft's BasaltColumnsFeature: a cluster of basalt columns standing on the floor around the origin.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.ColumnFeatureConfiguration;

public class BasaltColumnsFeature extends Feature<ColumnFeatureConfiguration> {
    @Override
    public boolean place(FeaturePlaceContext<ColumnFeatureConfiguration> context) {
        RandomSource random = context.random();
        int reach = context.config().reach();
        boolean placed = false;
        for (int i = 0; i < reach; i++) {
            BlockPos column = context.origin().offset(random.nextInt(2 * reach + 1) - reach, 0, random.nextInt(2 * reach + 1) - reach);
            placed |= placeColumn(context.level(), column, 1 + random.nextInt(context.config().height()));
        }
        return placed;
    }

    // Stacks basalt on the floor below pos, up through open air.
    private boolean placeColumn(WorldGenLevel level, BlockPos pos, int height) {
        BlockPos floor = floorBelow(level, pos);
        if (floor == null || !level.getBlockState(floor).isSolid()) {
            return false;
        }
        // Only air is built through here, so a column stops at the first other block, while
        // Minecraft's basalt columns also grow through lava below sea level.
        for (int i = 1; i <= height && level.getBlockState(floor.above(i)).isAir(); i++) {
            setBlock(level, floor.above(i), Blocks.BASALT.defaultBlockState());
        }
        return true;
    }
}
