// Stand-in for Minecraft's ChunkGenerator: generates a chunk step by step: structure starts and references, terrain,
// carvers, then structures and features.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
    // How far, in chunks, a structure start may reach into other chunks.
    private static final int STRUCTURE_REACH = 8;

    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected ChunkGenerator() {
        this(new BiomeSource());
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public BiomeSource m_62218_() {
        return getBiomeSource();
    }

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState);

    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        return getBaseColumn(x, z, height, randomState);
    }

    public abstract int getSeaLevel();

    public int m_6337_() {
        return getSeaLevel();
    }

    protected abstract List<WorldCarver> carvers();

    protected abstract List<ConfiguredFeature<?>> features();

    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState state, StructureManager structureManager,
                                 ChunkAccess chunk, StructureTemplateManager templates, RandomState randomState) {
        for (Holder<StructureSet> set : state.possibleStructureSets()) {
            if (set.value().placement().isStructureChunk(state, chunk.getPos().x, chunk.getPos().z)) {
                // The set's structures are tried in order until one starts here.
                for (StructureSet.StructureSelectionEntry entry : set.value().structures()) {
                    // Entry weights are ignored; Minecraft tries several entries in a weighted
                    // random order seeded from the level seed and chunk.
                    if (tryGenerateStructure(entry, state, structureManager, registryAccess, templates, randomState, chunk)) {
                        break;
                    }
                }
            }
        }
    }

    private boolean tryGenerateStructure(StructureSet.StructureSelectionEntry entry, ChunkGeneratorStructureState state,
                                         StructureManager structureManager, RegistryAccess registryAccess,
                                         StructureTemplateManager templates, RandomState randomState, ChunkAccess chunk) {
        // Passes 0 as the reference count, where Minecraft passes the references this chunk
        // already held for that structure.
        StructureStart start = entry.structure().value().generate(registryAccess, this, biomeSource, randomState, templates,
                state.getLevelSeed(), chunk.getPos(), 0, chunk, entry.structure().value().biomes());
        if (!start.isValid()) {
            return false;
        }
        structureManager.setStartForStructure(SectionPos.bottomOf(chunk), entry.structure().value(), start, chunk);
        return true;
    }

    public void createReferences(WorldGenRegion region, StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        for (int x = pos.x - STRUCTURE_REACH; x <= pos.x + STRUCTURE_REACH; x++) {
            for (int z = pos.z - STRUCTURE_REACH; z <= pos.z + STRUCTURE_REACH; z++) {
                for (StructureStart start : region.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS).getAllStarts().values()) {
                    if (start.getBoundingBox().intersects(pos.getMinBlockX(), pos.getMinBlockZ(), pos.getMaxBlockX(), pos.getMaxBlockZ())) {
                        structureManager.addReferenceForStructure(SectionPos.bottomOf(chunk), start.getStructure(),
                                ChunkPos.asLong(x, z), chunk);
                    }
                }
            }
        }
    }

    /**
     * Runs synchronously and returns nothing, unlike Minecraft's, which returns a future.
     */
    public void fillFromNoise(ChunkAccess chunk, RandomState randomState) {
        ChunkPos pos = chunk.getPos();
        for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) {
            for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++) {
                NoiseColumn column = getBaseColumn(x, z, chunk, randomState);
                for (int y = chunk.getMinBuildHeight(); y < chunk.getMaxBuildHeight(); y++) {
                    BlockState state = column.getBlock(y);
                    if (!state.isAir()) {
                        chunk.setBlockState(new BlockPos(x, y, z), state);
                    }
                }
            }
        }
    }

    /**
     * Only this chunk's carvers run, sharing one random, and region, structureManager and
     * randomState go unused; Minecraft also runs carvers from chunks up to eight away.
     */
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        RandomSource random = RandomSource.create(seed ^ chunk.getPos().toLong() * 0x9E3779B97F4A7C15L);
        for (WorldCarver carver : carvers()) {
            carver.carve(chunk, random);
        }
    }

    // The structures reaching into the chunk are placed first, clipped to it; the features follow.
    public void applyBiomeDecoration(WorldGenRegion region, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos pos = chunk.getPos();
        RandomSource random = RandomSource.create(region.getSeed() + pos.toLong() * 0x5DEECE66DL);
        BoundingBox chunkBox = new BoundingBox(pos.getMinBlockX(), chunk.getMinBuildHeight(), pos.getMinBlockZ(),
                pos.getMaxBlockX(), chunk.getMaxBuildHeight() - 1, pos.getMaxBlockZ());
        for (StructureStart start : structureManager.startsForStructure(pos, structure -> true)) {
            start.placeInChunk(region, structureManager, this, random, chunkBox, pos);
        }
        for (ConfiguredFeature<?> feature : features()) {
            // Each feature gets one random origin at sea level plus 48, which is 80 in the nether
            // of NoiseBasedChunkGenerator; Minecraft's features pick their own positions per biome
            // and step.
            feature.place(region, this, random, new BlockPos(pos.getMinBlockX() + random.nextInt(16), getSeaLevel() + 48,
                    pos.getMinBlockZ() + random.nextInt(16)));
        }
    }
}
