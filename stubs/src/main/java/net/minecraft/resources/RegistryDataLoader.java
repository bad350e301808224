// Stand-in for Minecraft's RegistryDataLoader: reads the world-gen registries (biomes, template pools, structures,
// structure sets) from data, then the tags of every registry.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public final class RegistryDataLoader {
    private static RegistryAccess loading;

    private RegistryDataLoader() {
    }

    // The registry access being read, for codecs that name other values.
    public static RegistryAccess loading() {
        return loading;
    }

    /**
     * Only biomes, template pools, structures and structure sets are read from data here;
     * Minecraft's loader reads every world-gen registry and binds tags in its tag manager rather
     * than here.
     */
    public static synchronized RegistryAccess load(ResourceManager resources) {
        // The game's own entries are registered as their classes load.
        Set.of(Blocks.AIR, StructurePieceType.JIGSAW, StructurePlacementType.RANDOM_SPREAD);
        List<Registry<?>> registries = new ArrayList<>();
        loading = new RegistryAccess.ImmutableRegistryAccess(registries);
        read(resources, registries, Registries.BIOME, Biome.DIRECT_CODEC);
        read(resources, registries, Registries.TEMPLATE_POOL, StructureTemplatePool.DIRECT_CODEC);
        read(resources, registries, Registries.STRUCTURE, Structure.DIRECT_CODEC);
        read(resources, registries, Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC);
        registries.forEach(registry -> bindTags(resources, (MappedRegistry<?>) registry));
        for (ResourceKey<?> key : BuiltInRegistries.keys()) {
            bindTags(resources, BuiltInRegistries.get(registryKey(key)));
        }
        return loading;
    }

    private static <T> void read(ResourceManager resources, List<Registry<?>> registries,
                                 ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        registries.add(registry);
        FileToIdConverter files = FileToIdConverter.json(key.location().getPath());
        files.listMatchingResources(resources).forEach((file, resource) -> {
            ResourceLocation id = files.fileToId(file);
            try {
                // A file that fails to parse stops the load at once, while Minecraft gathers every
                // failure and reports them together.
                registry.register(id, codec.parse(readJson(resource)));
            } catch (RuntimeException exception) {
                throw new IllegalStateException("Failed to read " + id + " of " + key.location(), exception);
            }
        });
    }

    // Tag files are merged across packs: {"values": [ids]}; "replace": true drops what earlier packs listed.
    private static <T> void bindTags(ResourceManager resources, MappedRegistry<T> registry) {
        String path = registry.key().location().getPath();
        String folder = "tags/" + (path.equals("block") || path.equals("item") ? path + "s" : path);
        Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();
        FileToIdConverter files = FileToIdConverter.json(folder);
        files.listMatchingResourceStacks(resources).forEach((file, stack) -> {
            Set<ResourceLocation> values = new HashSet<>();
            for (Resource resource : stack) {
                JsonObject json = readJson(resource).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                // Entries must be plain ids: a "#" tag reference or an object entry with
                // "required" fails to parse here, though Minecraft's tag loader accepts both.
                for (JsonElement value : json.getAsJsonArray("values")) {
                    values.add(ResourceLocation.parse(value.getAsString()));
                }
            }
            tags.put(TagKey.create(registry.key(), files.fileToId(file)), values);
        });
        registry.bindTags(tags);
    }

    public static JsonElement readJson(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<? extends Registry<T>> registryKey(ResourceKey<?> key) {
        return (ResourceKey<? extends Registry<T>>) key;
    }
}
