/*
 * Places the Stellar Endshore structure once in the End, at an anchor chosen from the world seed,
 * after the server starts. The start event only queues placeIfNeeded on the server thread. That
 * method checks the world's structure setting and loads a per-End flag record. It then either
 * records a structure already present, or builds a start with the fixed anchor set, places it
 * chunk by chunk, and registers the start and its references. FixedSpawnData is the only state
 * kept between runs: once attempted is true nothing more happens, while a RuntimeException leaves
 * it false so the next start retries.
 */
package com.github.pelriria.maidspell.worldgen;

import com.github.pelriria.maidspell.MaidSpellMod;
import com.github.pelriria.maidspell.worldgen.structure.StellarEndshoreStructure;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 星途终岸的固定位置刷新：按世界种子从四个固定锚点中选一个；
 * 开启结构生成时，若该位置尚未生成结构则在开服后自动生成一次。
 * 使用结构 placement 的相同流程（setFixedAnchor 固定锚点）；
 * 首次尝试后记录，此后永不再动，避免覆盖玩家修过的结构。
 */
@Mod.EventBusSubscriber(modid = "touhou_little_maid_spell")
public final class StellarEndshoreFixedSpawn {

    /**
     * Key of the saved-data entry in the End's storage; renaming it makes existing worlds look
     * unattempted, so they generate again.
     */
    private static final String DATA_NAME = "touhou_little_maid_spell_stellar_endshore_fixed";
    /**
     * Candidates indexed by selectAnchor; the array length bounds nextInt, so adding or removing
     * entries changes the pick for existing seeds.
     */
    private static final BlockPos[] ANCHORS = {
            new BlockPos(800, 150, 0),
            new BlockPos(-800, 200, 0),
            new BlockPos(0, 200, 800),
            new BlockPos(0, 200, -800)
    };

    private StellarEndshoreFixedSpawn() {
    }

    /**
     * Deferring through execute runs the placement as a task on the server thread after the event
     * returns.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // 排到服务器任务队列中执行
        event.getServer().execute(() -> placeIfNeeded(event.getServer()));
    }

    private static void placeIfNeeded(MinecraftServer server) {
        // 未开启结构生成时不刷
        if (!server.m_129910_().m_246337_().m_247749_()) {
            return;
        }
        // Returns without recording anything, so a later start tries again.
        ServerLevel end = server.m_129880_(Level.f_46430_);
        if (end == null) {
            return;
        }
        // Loads the flag record from the End's data storage, or creates a fresh one with attempted
        // false and position 0 when none exists.
        FixedSpawnData data = end.m_8895_().m_164861_(FixedSpawnData::load,
                FixedSpawnData::new, DATA_NAME);
        if (data.attempted) {
            return;
        }

        ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_,
                new ResourceLocation("touhou_little_maid_spell", "stellar_endshore"));
        Registry<Structure> registry = server.m_206579_().m_175515_(Registries.f_256944_);
        Structure registered = registry.m_6246_(key);
        // The pattern match also rejects null, so a missing registry entry returns without
        // recording an attempt.
        if (!(registered instanceof StellarEndshoreStructure structure)) {
            // 结构尚未注册（不应发生），直接返回
            return;
        }

        // The End's seed fixes the pick for a world; for example, anchor (800,150,0) gives origin
        // chunk (50,0).
        BlockPos anchor = selectAnchor(end.m_7328_());
        ChunkPos origin = new ChunkPos(anchor);
        try {
            // 已在该位置生成：只记录，不再动
            if (end.m_215010_().m_220524_(anchor, structure).m_73603_()) {
                // Stores the anchor as a long and flags the record so the change is written on
                // save.
                data.attempted = true;
                data.position = anchor.m_121878_();
                data.m_77762_();
                return;
            }

            // 手动走生成流程：先生成结构起点，再逐区块放置，最后记录结构起点与引用
            ChunkGenerator generator = end.m_7726_().m_8481_();
            // The anchor is static state shared with the structure class, so the finally below
            // must clear it even when generation throws; otherwise it would stay set for later
            // calls.
            StellarEndshoreStructure.setFixedAnchor(anchor); // 固定锚点，生成后清除
            StructureStart start;
            try {
                // Chunk index 0 and the always-true biome predicate build the start whatever biome
                // lies at the anchor.
                start = structure.m_226596_(server.m_206579_(), generator, generator.m_62218_(),
                        end.m_7726_().m_214994_(), end.m_215082_(), end.m_7328_(),
                        origin, 0, end, biome -> true);
            } finally {
                StellarEndshoreStructure.clearFixedAnchor();
            }
            // A failed start is still marked attempted, but position keeps its earlier value,
            // which is 0 for a fresh record.
            if (start == null || !start.m_73603_()) {
                // 生成失败：仍然记录已尝试
                data.attempted = true;
                data.m_77762_();
                return;
            }

            // 结构可能跨多个区块：逐区块加载并放置
            BoundingBox bounds = start.m_73601_();
            // Block coordinates of the box corners become chunk coordinates; for example, a box
            // spanning x 790..830 covers chunk x 49..51.
            ChunkPos min = new ChunkPos(SectionPos.m_123171_(bounds.m_162395_()),
                    SectionPos.m_123171_(bounds.m_162398_()));
            ChunkPos max = new ChunkPos(SectionPos.m_123171_(bounds.m_162399_()),
                    SectionPos.m_123171_(bounds.m_162401_()));
            for (ChunkPos chunkPos : ChunkPos.m_45599_(min, max).toList()) {
                end.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
                // Each call gets a box clipped to one chunk column over the level's full build
                // height, so each covered chunk receives only its own share of the blocks.
                start.m_226850_(end, end.m_215010_(), generator, end.m_213780_(),
                        new BoundingBox(chunkPos.m_45604_(), end.m_141937_(), chunkPos.m_45605_(),
                                chunkPos.m_45608_(), end.m_151558_(), chunkPos.m_45609_()), chunkPos);
            }
            // After all placement, the start is stored once in the origin chunk, and every chunk
            // in the range then gets a reference to it.
            ChunkAccess anchorChunk = end.m_6522_(origin.f_45578_, origin.f_45579_,
                    ChunkStatus.f_62315_, true);
            end.m_215010_().m_220516_(SectionPos.m_175562_(anchorChunk), structure, start, anchorChunk);
            for (ChunkPos chunkPos : ChunkPos.m_45599_(min, max).toList()) {
                ChunkAccess scanned = end.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
                end.m_215010_().m_220507_(SectionPos.m_175562_(scanned), structure,
                        start.m_163625_().m_45588_(), scanned);
            }

            data.attempted = true;
            data.position = anchor.m_121878_();
            data.m_77762_();
            MaidSpellMod.LOGGER.info("星途终岸固定刷新：已在末地 {} 生成（覆盖区块 {}~{}）", anchor, min, max);
        } catch (RuntimeException e) {
            // 不标记为已尝试：下次开服重试
            MaidSpellMod.LOGGER.error("星途终岸固定刷新失败，保留状态以便下次开服重试", e);
        }
    }

    /** 按世界种子确定性地选择锚点：相同种子永远同一选择。 */
    static BlockPos selectAnchor(long seed) {
        // The seed is XORed with a constant before seeding Random; the result is an index in
        // 0..ANCHORS.length-1 that never changes for a given seed.
        return ANCHORS[new Random(seed ^ 0x5EED0B5EEDL).nextInt(ANCHORS.length)];
    }

    /** 仅两个标记字段的微型持久化数据：是否已尝试、尝试位置。 */
    private static final class FixedSpawnData extends SavedData {
        /**
         * Set after an existing structure is found, after a failed start, or after success; while
         * true, placeIfNeeded returns at once.
         */
        private boolean attempted;
        private long position;

        /**
         * Missing keys read back as false and 0, the same as a fresh record.
         */
        static FixedSpawnData load(CompoundTag tag) {
            FixedSpawnData data = new FixedSpawnData();
            data.attempted = tag.m_128471_("Attempted");
            data.position = tag.m_128454_("Position");
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("Attempted", attempted);
            tag.m_128356_("Position", position);
            return tag;
        }
    }
}
