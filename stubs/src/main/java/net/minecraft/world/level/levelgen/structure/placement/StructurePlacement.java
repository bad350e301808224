// Stand-in for Minecraft's StructurePlacement: which chunks a structure set may start in.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    // Placement data names its type, whose codec reads the rest.
    public static final Codec<StructurePlacement> CODEC = json -> {
        ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
        return BuiltInRegistries.STRUCTURE_PLACEMENT.getOptional(type)
                .orElseThrow(() -> new IllegalStateException("Unknown structure placement type " + type)).codec().parse(json);
    };

    private final int salt;

    protected StructurePlacement(int salt) {
        this.salt = salt;
    }

    public int salt() {
        return salt;
    }

    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Only the region test is made here; Minecraft also applies the frequency reduction and
        // the exclusion zone.
        return isPlacementChunk(state, chunkX, chunkZ);
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    public abstract StructurePlacementType<?> type();
}
