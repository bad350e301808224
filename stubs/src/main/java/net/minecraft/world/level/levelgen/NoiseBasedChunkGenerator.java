// Stand-in for Minecraft's NoiseBasedChunkGenerator: the terrain of the overworld (gentle hills, sea and caves), the
// nether (a floor and a roof, basalt columns and deltas) and the end (one island); other dimensions are void.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.BasaltColumnsFeature;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.DeltaFeature;
import net.minecraft.world.level.levelgen.feature.configurations.ColumnFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.DeltaFeatureConfiguration;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private static final ConfiguredFeature<ColumnFeatureConfiguration> BASALT_COLUMNS =
            new ConfiguredFeature<>(new BasaltColumnsFeature(), new ColumnFeatureConfiguration(6, 5));
    private static final ConfiguredFeature<DeltaFeatureConfiguration> DELTA = new ConfiguredFeature<>(new DeltaFeature(),
            new DeltaFeatureConfiguration(Blocks.LAVA.defaultBlockState(), Blocks.MAGMA_BLOCK.defaultBlockState(), 3, 1));

    private final ResourceKey<Level> dimension;

    public NoiseBasedChunkGenerator(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    @Override
    public int getSeaLevel() {
        return dimension == Level.OVERWORLD ? 63 : dimension == Level.NETHER ? 32 : 0;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        int min = height.getMinBuildHeight();
        BlockState[] column = new BlockState[height.getHeight()];
        Arrays.fill(column, Blocks.AIR.defaultBlockState());
        if (dimension == Level.OVERWORLD) {
            // The surface is a fixed formula within 4 of 64, so the seed and randomState change
            // nothing, unlike Minecraft's noise; at x = z = 0 it is 64, above sea level 63, so
            // grass tops it.
            int surface = 64 + (int) Math.round(4 * Math.sin(x / 16.0) * Math.cos(z / 16.0));
            fill(column, min, min, surface - 4, Blocks.STONE);
            fill(column, min, surface - 3, surface - 1, Blocks.DIRT);
            fill(column, min, surface, surface, surface < getSeaLevel() ? Blocks.DIRT : Blocks.GRASS_BLOCK);
            fill(column, min, surface + 1, getSeaLevel() - 1, Blocks.WATER);
        } else if (dimension == Level.NETHER) {
            int floor = 40 + (int) Math.round(3 * Math.sin(x / 12.0) * Math.cos(z / 12.0));
            fill(column, min, min, floor, Blocks.NETHERRACK);
            fill(column, min, floor + 1, getSeaLevel() - 1, Blocks.LAVA);
            fill(column, min, 104, 126, Blocks.NETHERRACK);
            fill(column, min, 127, 127, Blocks.BEDROCK);
        } else if (dimension == Level.END && x * x + z * z < 96 * 96) {
            fill(column, min, 48, 60 - (int) Math.sqrt(x * x + z * z) / 12, Blocks.END_STONE);
        }
        if (dimension == Level.OVERWORLD || dimension == Level.NETHER) {
            // Bedrock is one flat bottom layer, where Minecraft's overworld and nether floors
            // blend it upward over several blocks.
            column[0] = Blocks.BEDROCK.defaultBlockState();
        }
        return new NoiseColumn(min, column);
    }

    private static void fill(BlockState[] column, int min, int from, int to, Block block) {
        for (int y = Math.max(from, min); y <= to && y - min < column.length; y++) {
            column[y - min] = block.defaultBlockState();
        }
    }

    @Override
    protected List<WorldCarver> carvers() {
        return dimension == Level.OVERWORLD ? List.of(WorldCarver.CAVE) : List.of();
    }

    @Override
    protected List<ConfiguredFeature<?>> features() {
        return dimension == Level.NETHER ? List.of(BASALT_COLUMNS, BASALT_COLUMNS, DELTA, DELTA) : List.of();
    }
}
