// Stand-in for Minecraft's Structure: a structure read from data, which finds where it starts in a chunk and lays out
// its pieces there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    // Structure data names its type, whose codec reads the rest.
    public static final Codec<Structure> DIRECT_CODEC = json -> {
        ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
        return BuiltInRegistries.STRUCTURE_TYPE.getOptional(type)
                .orElseThrow(() -> new IllegalStateException("Unknown structure type " + type)).codec().parse(json);
    };

    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    // A structure made in code rather than read from data has the default settings.
    protected Structure() {
        this(new StructureSettings(biome -> true, "surface_structures"));
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(structure -> ((Structure) structure).settings);
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        return settingsCodec(instance);
    }

    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
                                   RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos,
                                   int references, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        // This seeds from the seed and the packed chunk position, not with Minecraft's
        // large-feature seeding, so starts differ from those of real worlds with the same seed.
        RandomSource random = RandomSource.create(seed ^ chunkPos.toLong() * 0x2545F4914F6CDD1DL);
        GenerationContext context = new GenerationContext(registryAccess, generator, biomeSource, randomState, templates, random,
                seed, chunkPos, heightAccessor, validBiome);
        Optional<GenerationStub> stub = findGenerationPoint(context);
        // Block coordinates go straight to getNoiseBiome here, with no climate sampler; Minecraft
        // converts them to quarter-resolution biome coordinates first.
        if (stub.isEmpty() || !validBiome.test(biomeSource.getNoiseBiome(stub.get().position().getX(),
                stub.get().position().getY(), stub.get().position().getZ()))) {
            return StructureStart.INVALID_START;
        }
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        return new StructureStart(this, chunkPos, references, new PiecesContainer(builder.build()));
    }

    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
                                    RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos,
                                    int references, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        return generate(registryAccess, generator, biomeSource, randomState, templates, seed, chunkPos, references,
                heightAccessor, validBiome);
    }

    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        return m_214086_(context);
    }

    // A structure that finds no point does not start.
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        return Optional.empty();
    }

    // The biomes the structure may start in.
    public Predicate<Holder<Biome>> biomes() {
        return settings.biomes();
    }

    public StructureType<?> type() {
        return m_213658_();
    }

    /**
     * Minecraft declares the type abstract; here a subclass that does not override this throws
     * only when type() is called.
     */
    public StructureType<?> m_213658_() {
        throw new UnsupportedOperationException(getClass().getName() + " names no structure type");
    }

    // The stand-in keeps the biomes, given as a biome tag ("#namespace:path"; without them any biome), and the
    // generation step a structure is placed in, and nothing else of the common settings.
    public record StructureSettings(Predicate<Holder<Biome>> biomes, String step) {
        static final MapCodec<StructureSettings> CODEC = object -> new StructureSettings(
                Codec.STRING.optionalFieldOf("biomes").decode(object).<Predicate<Holder<Biome>>>map(biomes -> {
                    // Minecraft also accepts a single biome id or a list of them here, and
                    // requires both biomes and step, which this stub lets default.
                    if (!biomes.startsWith("#")) {
                        throw new IllegalStateException("Biomes must be a biome tag: " + biomes);
                    }
                    TagKey<Biome> tag = TagKey.create(Registries.BIOME, ResourceLocation.parse(biomes.substring(1)));
                    return biome -> biome.is(tag);
                }).orElse(biome -> true),
                Codec.STRING.optionalFieldOf("step", "surface_structures").decode(object));
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
                                    RandomState randomState, StructureTemplateManager structureTemplateManager,
                                    RandomSource random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {
        public ChunkGenerator f_226622_() {
            return chunkGenerator;
        }

        public RandomState f_226624_() {
            return randomState;
        }

        public StructureTemplateManager f_226625_() {
            return structureTemplateManager;
        }

        public RandomSource f_226626_() {
            return random;
        }

        public ChunkPos f_226628_() {
            return chunkPos;
        }

        public LevelHeightAccessor f_226629_() {
            return heightAccessor;
        }
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
