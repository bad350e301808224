package com.github.pelriria.maidspell.dimension;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.MaidSpellMod;
import com.github.pelriria.maidspell.mixin.accessor.MinecraftServerLevelsAccessor;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Retreat: one shared dimension, or a private dimension per player while private dimensions
 * are on. Private levels are made while the server runs and recorded in the overworld's saved
 * data, so each start makes them again until a record outlives its retention.
 */
@Mod.EventBusSubscriber(modid = MaidSpellMod.MOD_ID)
public final class TheRetreatDimension {
    private static final String PRIVATE_PREFIX = "the_retreat_";
    private static final String RECORDS_NAME = "touhou_little_maid_spell_retreats";
    private static final ResourceKey<Level> SHARED = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(MaidSpellMod.MOD_ID, "the_retreat"));
    private static final ResourceKey<Biome> BIOME = ResourceKey.create(Registries.BIOME,
            ResourceLocation.fromNamespaceAndPath(MaidSpellMod.MOD_ID, "the_retreat"));

    private TheRetreatDimension() {
    }

    public static ResourceKey<Level> getSharedRetreatDimension() {
        return SHARED;
    }

    /**
     * The private retreat is named after its owner: the_retreat_ and the UUID with '_' for '-'.
     */
    public static ResourceKey<Level> getPrivateRetreatDimension(UUID owner) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(
                MaidSpellMod.MOD_ID, PRIVATE_PREFIX + owner.toString().replace('-', '_')));
    }

    public static boolean isSharedRetreatDimension(ResourceLocation dimension) {
        return SHARED.location().equals(dimension);
    }

    public static boolean isPrivateRetreatDimension(ResourceLocation dimension) {
        return privateOwner(dimension) != null;
    }

    /**
     * A task naming the shared retreat is met in the shared retreat and in every private one.
     */
    public static boolean matchesTaskDimension(ResourceLocation taskDimension, ResourceLocation playerDimension) {
        return taskDimension.equals(playerDimension)
                || isSharedRetreatDimension(taskDimension) && isPrivateRetreatDimension(playerDimension);
    }

    @Nullable
    private static UUID privateOwner(ResourceLocation dimension) {
        String path = dimension.getPath();
        if (!MaidSpellMod.MOD_ID.equals(dimension.getNamespace()) || !path.startsWith(PRIVATE_PREFIX)) {
            return null;
        }
        try {
            UUID owner = UUID.fromString(path.substring(PRIVATE_PREFIX.length()).replace('_', '-'));
            // Only the exact name this class gives counts, so every caller can parse it back.
            return getPrivateRetreatDimension(owner).location().equals(dimension) ? owner : null;
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * The player's retreat, made first if it does not exist yet: the player's own one, or the
     * shared one while private dimensions are off.
     */
    public static ServerLevel getOrCreateRetreat(ServerPlayer player) {
        if (!Config.enablePrivateDimensions) {
            return getOrCreateLevel(player.server, SHARED);
        }
        ServerLevel level = getOrCreateLevel(player.server, getPrivateRetreatDimension(player.getUUID()));
        records(player.server).visit(player.getUUID());
        return level;
    }

    /**
     * Moves the player into the target at the position's column as a server task; completes with
     * whether the player arrived.
     */
    public static CompletableFuture<Boolean> teleportToRetreat(ServerPlayer player, ServerLevel target, BlockPos position) {
        MinecraftServer server = player.server;
        return server.submit(() -> {
            // The player may have died or left, or the level closed, before the task ran.
            if (!player.isAlive() || player.hasDisconnected() || server.getLevel(target.dimension()) != target) {
                return false;
            }
            player.teleportTo(target, position.getX() + 0.5, position.getY(), position.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
            UUID owner = privateOwner(target.dimension().location());
            if (owner != null) {
                records(server).visit(owner);
            }
            return player.level() == target;
        });
    }

    /**
     * Counts a Wind-Seeking Bell search in the shared retreat. With the shared quota on, only a
     * player's first search is allowed; private dimensions need no quota.
     */
    public static boolean tryUseSharedSearch(ServerPlayer player) {
        boolean first = records(player.server).addSearch(player.getUUID());
        return first || Config.enablePrivateDimensions || !Config.enableSharedQuotaLimit;
    }

    /**
     * Hostile mobs need both spawn switches, other mobs the first; natural, structure and spawner
     * spawns all pass through here.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        ResourceLocation dimension = event.getLevel().getLevel().dimension().location();
        if (!isSharedRetreatDimension(dimension) && !isPrivateRetreatDimension(dimension)) {
            return;
        }
        boolean hostile = event.getEntity().getType().getCategory() == MobCategory.MONSTER;
        if (!Config.allowMobSpawnsInRetreat || hostile && !Config.allowHostileMobSpawnsInRetreat) {
            event.setSpawnCancelled(true);
        }
    }

    /**
     * No player is in any retreat yet, so records unvisited for longer than the retention are
     * dropped now; the rest get their levels back.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        Records records = records(server);
        if (Config.retreatRecordRetentionDays > 0) {
            records.forgetVisitsBefore(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Config.retreatRecordRetentionDays));
        }
        for (UUID owner : Set.copyOf(records.lastVisits.keySet())) {
            getOrCreateLevel(server, getPrivateRetreatDimension(owner));
        }
    }

    private static ServerLevel getOrCreateLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);
        if (level == null) {
            level = new ServerLevel(server, dimension, generator(server));
            ((MinecraftServerLevelsAccessor) server).maidspell$getLevels().put(dimension, level);
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        return level;
    }

    /**
     * Every retreat is flat grass over dirt and bedrock, all of the Retreat's own biome, which the
     * Retreat's structures name.
     */
    private static ChunkGenerator generator(MinecraftServer server) {
        FlatLevelGeneratorSettings settings = new FlatLevelGeneratorSettings(Optional.empty(),
                server.registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(BIOME), List.of());
        settings.getLayersInfo().add(new FlatLayerInfo(1, Blocks.BEDROCK));
        settings.getLayersInfo().add(new FlatLayerInfo(2, Blocks.DIRT));
        settings.getLayersInfo().add(new FlatLayerInfo(1, Blocks.GRASS_BLOCK));
        settings.updateLayers();
        return new FlatLevelSource(settings);
    }

    private static Records records(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(Records::load, Records::new, RECORDS_NAME);
    }

    private static final class Records extends SavedData {
        private final Map<UUID, Long> lastVisits = new LinkedHashMap<>();
        private final Set<UUID> sharedSearches = new LinkedHashSet<>();

        private void visit(UUID owner) {
            lastVisits.put(owner, System.currentTimeMillis());
            setDirty();
        }

        private boolean addSearch(UUID player) {
            if (!sharedSearches.add(player)) {
                return false;
            }
            setDirty();
            return true;
        }

        private void forgetVisitsBefore(long time) {
            if (lastVisits.values().removeIf(visit -> visit < time)) {
                setDirty();
            }
        }

        private static Records load(CompoundTag tag) {
            Records records = new Records();
            for (Tag element : tag.getList("Retreats", Tag.TAG_COMPOUND)) {
                CompoundTag retreat = (CompoundTag) element;
                if (retreat.hasUUID("Owner")) {
                    records.lastVisits.put(retreat.getUUID("Owner"), retreat.getLong("LastVisit"));
                }
            }
            for (Tag element : tag.getList("SharedSearches", Tag.TAG_COMPOUND)) {
                CompoundTag search = (CompoundTag) element;
                if (search.hasUUID("Player")) {
                    records.sharedSearches.add(search.getUUID("Player"));
                }
            }
            return records;
        }

        @Override
        public CompoundTag save(CompoundTag tag) {
            ListTag retreats = new ListTag();
            lastVisits.forEach((owner, visit) -> {
                CompoundTag retreat = new CompoundTag();
                retreat.putUUID("Owner", owner);
                retreat.putLong("LastVisit", visit);
                retreats.add(retreat);
            });
            tag.put("Retreats", retreats);
            ListTag searches = new ListTag();
            for (UUID player : sharedSearches) {
                CompoundTag search = new CompoundTag();
                search.putUUID("Player", player);
                searches.add(search);
            }
            tag.put("SharedSearches", searches);
            return tag;
        }
    }
}
