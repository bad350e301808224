/*
 * Keeps one HiddenRetreatMaidData per running server in a concurrent map, filled lazily by get or
 * eagerly when one particular level loads, and removed when the server stops. Maids joining a
 * level are passed to recognizeMaid, which queues a claim for the maid's owner on the server.
 * bindStructure records a hidden_retreat structure's bounding box with a player.
 * createTemplateMaid uses that record, or an owner UUID taken from a private retreat dimension's
 * path, to decide whether a tag may produce an entity.
 */
package com.github.pelriria.maidspell.compat.touhou_little_maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.dimension.HiddenRetreatMaidData;
import com.github.pelriria.maidspell.dimension.TheRetreatDimension;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "touhou_little_maid_spell")
public final class HiddenRetreatMaidRegistry {
    /**
     * Keyed by server instance so each server has its own data; onServerStopped drops the entry so
     * a later server in the same process loads its own.
     */
    private static final Map<MinecraftServer, HiddenRetreatMaidData> LOADED = new ConcurrentHashMap<>();

    private HiddenRetreatMaidRegistry() {}

    /**
     * After the thread check, computeIfAbsent builds the data only on first use through
     * HiddenRetreatMaidData::load or ::new under DATA_NAME, and returns the cached instance after
     * that.
     */
    public static HiddenRetreatMaidData get(MinecraftServer server) {
        if (!server.m_18695_()) {
            throw new IllegalStateException("Retreat maid data must be loaded on the server thread");
        }
        return LOADED.computeIfAbsent(server, ignored -> server.m_129783_().m_8895_().m_164861_(
                HiddenRetreatMaidData::load,
                HiddenRetreatMaidData::new,
                HiddenRetreatMaidData.DATA_NAME));
    }

    public static boolean registerImportedMaid(MinecraftServer server, UUID destinationOwner, CompoundTag maidData) {
        // Short-circuits: for a tag that is not a hidden retreat maid, this returns false without
        // calling get or claim.
        return MaidOriginData.isHiddenRetreatMaid(maidData) && get(server).claim(destinationOwner);
    }

    public static void recognizeMaid(EntityMaid maid) {
        if (!(maid.m_9236_() instanceof ServerLevel level) || !MaidOriginData.isHiddenRetreatMaid(maid)) {
            return;
        }
        // Maids with no owner are skipped, so nothing is claimed for them.
        UUID owner = maid.m_21805_();
        if (owner != null) {
            MinecraftServer server = level.m_7654_();
            // The claim is queued with server.execute rather than run here, so get runs on the
            // server's own thread, where its check passes.
            server.execute(() -> get(server).claim(owner));
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Only the level whose key equals Level.f_46428_ fills the cache; put replaces any entry
        // get created earlier for this server.
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_().equals(Level.f_46428_)) {
            LOADED.put(level.m_7654_(), level.m_8895_().m_164861_(
                    HiddenRetreatMaidData::load,
                    HiddenRetreatMaidData::new,
                    HiddenRetreatMaidData.DATA_NAME));
        }
    }

    /**
     * LOWEST priority makes this run after handlers of other priorities for the same join event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMaidJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof EntityMaid maid) {
            recognizeMaid(maid);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        LOADED.remove(event.getServer());
    }

    public static void bindStructure(ServerLevel level, BlockPos locatePos, UUID player) {
        // Data is fetched before the dimension check, so get's thread rule applies even when the
        // dimension is not shared and nothing is bound.
        HiddenRetreatMaidData data = get(level.m_7654_());
        if (!TheRetreatDimension.isSharedRetreatDimension(level.m_46472_().m_135782_())) {
            return;
        }
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(
                new ResourceLocation("touhou_little_maid_spell", "hidden_retreat"));
        ChunkPos pos = new ChunkPos(locatePos);
        ChunkAccess chunk = level.m_6522_(pos.f_45578_, pos.f_45579_, ChunkStatus.f_62315_, false);
        // A missing structure or an unavailable chunk ends the call with nothing bound.
        if (structure == null || chunk == null) {
            return;
        }
        StructureStart start = level.m_215010_().m_220512_(
                SectionPos.m_175562_(chunk), structure, chunk);
        // No binding unless a start exists and passes its check; the box's six coordinates are
        // stored with the player.
        if (start == null || !start.m_73603_()) {
            return;
        }
        BoundingBox box = start.m_73601_();
        data.bindStructure(new HiddenRetreatMaidData.StructureOwner(
                level.m_46472_().m_135782_(),
                box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_(), player));
    }

    @Nullable
    static UUID privateOwner(ResourceLocation dimension) {
        if (!TheRetreatDimension.isPrivateRetreatDimension(dimension)) {
            return null;
        }
        // The owner's UUID is encoded in the dimension path with '_' in place of '-'
        return UUID.fromString(dimension.m_135815_()
                .substring("the_retreat_".length())
                .replace('_', '-'));
    }

    public static Optional<Entity> createTemplateMaid(ServerLevelAccessor accessor, CompoundTag tag, BlockPos pos) {
        MinecraftServer server = accessor.m_6018_().m_7654_();
        // Reads the map directly instead of calling get, so nothing is loaded and the result is
        // null if no data has been cached yet.
        HiddenRetreatMaidData maids = LOADED.get(server);
        ResourceLocation dimension = accessor.m_6018_().m_46472_().m_135782_();
        UUID owner = privateOwner(dimension);
        if (owner == null && maids != null) {
            owner = maids.ownerAt(dimension, pos);
        }
        // Without a resolved owner or loaded data the entity is created with no spawn gating.
        if (owner == null || maids == null) {
            return EntityType.m_20642_(tag, accessor.m_6018_());
        }
        // If tryBeginSpawn refuses the owner, no entity is created at all.
        if (!maids.tryBeginSpawn(owner)) {
            return Optional.empty();
        }
        try {
            Optional<Entity> result = EntityType.m_20642_(tag, accessor.m_6018_());
            // Even after creation, the result is dropped when the owner already holds a claim;
            // finally calls finishSpawn after each successful tryBeginSpawn, even if creation
            // throws.
            return maids.hasClaim(owner) ? Optional.empty() : result;
        } finally {
            maids.finishSpawn(owner);
        }
    }
}
