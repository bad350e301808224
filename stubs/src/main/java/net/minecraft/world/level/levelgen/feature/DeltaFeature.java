// Stand-in for Minecraft's DeltaFeature: a pool sunk into the floor below the origin, ringed by a rim.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.DeltaFeatureConfiguration;

public class DeltaFeature extends Feature<DeltaFeatureConfiguration> {
    @Override
    public boolean place(FeaturePlaceContext<DeltaFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        DeltaFeatureConfiguration config = context.config();
        BlockPos center = floorBelow(level, context.origin());
        if (center == null) {
            return false;
        }
        int reach = config.size() + config.rimSize();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                BlockPos pos = floorBelow(level, center.offset(dx, 1, dz));
                // Any solid floor block is overwritten here, bedrock included, while Minecraft's
                // delta feature leaves a set of blocks, bedrock among them, as they are.
                if (pos != null && level.getBlockState(pos).isSolid()) {
                    setBlock(level, pos, dx * dx + dz * dz <= config.size() * config.size() ? config.contents() : config.rim());
                }
            }
        }
        return true;
    }
}
