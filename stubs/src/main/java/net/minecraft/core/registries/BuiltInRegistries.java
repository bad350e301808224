// Stand-in for Minecraft's BuiltInRegistries: the registries of the game's objects, found by their keys.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    /**
     * These are plain mapped registries, whereas the game's entity type, item and block registries
     * are defaulted ones that give pig or air for an unknown id.
     */
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final MappedRegistry<Item> ITEM = create(Registries.ITEM);
    public static final MappedRegistry<Item> f_257033_ = ITEM;
    public static final MappedRegistry<Block> BLOCK = create(Registries.BLOCK);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final MappedRegistry<SimpleParticleType> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<StructureType<?>> STRUCTURE_TYPE = create(Registries.STRUCTURE_TYPE);
    public static final MappedRegistry<StructurePieceType> STRUCTURE_PIECE = create(Registries.STRUCTURE_PIECE);
    public static final MappedRegistry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = create(Registries.STRUCTURE_PLACEMENT);
    public static final MappedRegistry<LootPoolEntryType> LOOT_POOL_ENTRY_TYPE = create(Registries.LOOT_POOL_ENTRY_TYPE);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);

    private BuiltInRegistries() {
    }

    // Mods add their own registries here, as they would through the loader.
    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRIES.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        // This gives null for a key that was never created, whereas the game keeps its registries
        // inside a registry of registries.
        return (MappedRegistry<T>) REGISTRIES.get(key);
    }

    public static Iterable<ResourceKey<?>> keys() {
        return REGISTRIES.keySet();
    }
}
