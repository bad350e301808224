// Stand-in for Minecraft's FlatLevelGeneratorSettings: the layers of a flat world, bottom first, and its one biome.
// The structure overrides and lakes are taken and not used.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class FlatLevelGeneratorSettings {
    private final Holder<Biome> biome;
    private final List<FlatLayerInfo> layersInfo = new ArrayList<>();
    private final List<BlockState> layers = new ArrayList<>();

    public FlatLevelGeneratorSettings(Optional<?> structureOverrides, Holder<Biome> biome, List<?> lakes) {
        this.biome = biome;
    }

    public Holder<Biome> getBiome() {
        return biome;
    }

    public List<FlatLayerInfo> getLayersInfo() {
        return layersInfo;
    }

    // The block of each height from the bottom, worked out from the layers.
    public void updateLayers() {
        layers.clear();
        for (FlatLayerInfo layer : layersInfo) {
            for (int i = 0; i < layer.getHeight(); i++) {
                layers.add(layer.getBlock().defaultBlockState());
            }
        }
    }

    public List<BlockState> getLayers() {
        return layers;
    }
}
