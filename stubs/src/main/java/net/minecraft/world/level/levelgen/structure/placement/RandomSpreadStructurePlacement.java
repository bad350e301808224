// Stand-in for Minecraft's RandomSpreadStructurePlacement: one start at a seeded spot in each spacing-by-spacing region of
// chunks, at least separation chunks from the region's far edge.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * No spread_type is read, so both offsets are always uniform, as in Minecraft's linear spread;
     * the triangular spread is not available.
     */
    public static final Codec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(StructurePlacement::salt)
    ).apply(instance, RandomSpreadStructurePlacement::new));

    private final int spacing;
    private final int separation;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        super(salt);
        if (separation >= spacing) {
            throw new IllegalArgumentException("Spacing has to be larger than separation");
        }
        this.spacing = spacing;
        this.separation = separation;
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        RandomSource random = RandomSource.create(state.getLevelSeed() + regionX * 341873128712L + regionZ * 132897987541L + salt());
        return regionX * spacing + random.nextInt(spacing - separation) == chunkX
                && regionZ * spacing + random.nextInt(spacing - separation) == chunkZ;
    }

    @Override
    public StructurePlacementType<?> type() {
        return StructurePlacementType.RANDOM_SPREAD;
    }
}
