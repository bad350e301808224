// Stand-in for Minecraft's FlatLevelSource: a world of flat layers laid from the bottom of the level, of one biome,
// with no carvers or features.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new BiomeSource(settings.getBiome()));
        this.settings = settings;
    }

    @Override
    public int getSeaLevel() {
        return -63;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        BlockState[] column = new BlockState[height.getHeight()];
        Arrays.fill(column, Blocks.AIR.defaultBlockState());
        List<BlockState> layers = settings.getLayers();
        for (int i = 0; i < Math.min(layers.size(), column.length); i++) {
            column[i] = layers.get(i);
        }
        return new NoiseColumn(height.getMinBuildHeight(), column);
    }

    @Override
    protected List<WorldCarver> carvers() {
        return List.of();
    }

    @Override
    protected List<ConfiguredFeature<?>> features() {
        // Flat worlds get no features here; Minecraft decorates them with their biome's features
        // when the settings ask for decoration.
        return List.of();
    }
}
