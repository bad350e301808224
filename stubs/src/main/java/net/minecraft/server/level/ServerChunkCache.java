// Stand-in for Minecraft's ServerChunkCache: a server level's chunks, generated step by step on demand.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    /**
     * Every chunk made here stays in memory, is never saved or unloaded, and is generated at once
     * on the calling thread, whereas Minecraft's cache loads chunks from disk and generates them
     * on worker threads.
     */
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
        this.chunkMap = new ChunkMap(level);
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public ChunkGenerator m_8481_() {
        return getGenerator();
    }

    public RandomState randomState() {
        return randomState;
    }

    public RandomState m_214994_() {
        return randomState();
    }

    // The level's structure sets, taken from the server's data when first asked for.
    public ChunkGeneratorStructureState getGeneratorState() {
        if (generatorState == null) {
            var sets = level.registryAccess().registryOrThrow(Registries.STRUCTURE_SET);
            generatorState = new ChunkGeneratorStructureState(level.getSeed(),
                    sets.keySet().stream().map(id -> sets.wrapAsHolder(sets.get(id))).toList());
        }
        return generatorState;
    }

    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean create) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk == null) {
            if (!create) {
                return null;
            }
            chunk = new LevelChunk(new ChunkPos(x, z), level.dimensionType());
            chunks.put(ChunkPos.asLong(x, z), chunk);
        }
        while (!chunk.getStatus().isOrAfter(status)) {
            ChunkStatus next = ChunkStatus.values()[chunk.getStatus().ordinal() + 1];
            generate(chunk, next);
            chunk.setStatus(next);
        }
        return chunk;
    }

    private void generate(LevelChunk chunk, ChunkStatus step) {
        WorldGenRegion region = new WorldGenRegion(level, chunk.getPos());
        StructureManager structures = level.structureManager();
        switch (step) {
            case STRUCTURE_STARTS -> {
                if (level.getServer().getWorldData().worldGenOptions().generateStructures()) {
                    generator.createStructures(level.registryAccess(), getGeneratorState(), structures, chunk,
                            level.getStructureManager(), randomState);
                }
            }
            case STRUCTURE_REFERENCES -> generator.createReferences(region, structures, chunk);
            case NOISE -> generator.fillFromNoise(chunk, randomState);
            case CARVERS -> generator.applyCarvers(region, level.getSeed(), randomState, structures, chunk);
            case FEATURES -> {
                // Features reach into the chunks around, which must have their terrain first.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        getChunk(chunk.getPos().x + dx, chunk.getPos().z + dz, ChunkStatus.CARVERS, true);
                    }
                }
                generator.applyBiomeDecoration(region, chunk, structures);
            }
            // Steps without a case do nothing here, whereas Minecraft's chunk generation also does
            // work such as biomes, surfaces, light and first mobs.
            default -> {
            }
        }
    }
}
