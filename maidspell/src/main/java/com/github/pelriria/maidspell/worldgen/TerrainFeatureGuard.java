/*
 * Keeps terrain features from writing blocks into and around structures tagged
 * no_terrain_features. find collects the bounding boxes of valid tagged structure starts in nearby
 * chunks of a WorldGenRegion. blocked then tests a position against those boxes, widened by MARGIN
 * sideways and by DEPTH downward. begin caches one scan per thread, end drops it, and blocked(pos)
 * reads that cache, whereas blocked(level, pos) scans afresh on every call.
 */
package com.github.pelriria.maidspell.worldgen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * 带 no_terrain_features 标签的结构周围禁止地形特征写入的禁区：
 * 地形特征写方块前先询问此处。
 * 扫描以结构起点的包围盒为准。
 */
public final class TerrainFeatureGuard {

    /**
     * Tested against the registry holder of each start's structure.
     */
    public static final TagKey<Structure> TAG = TagKey.m_203882_(Registries.f_256944_,
            new ResourceLocation("touhou_little_maid_spell", "no_terrain_features"));

    private static final int MARGIN = 2;

    /** 包围盒底部向下额外保护的格数 */
    private static final int DEPTH = 1;

    /**
     * Added to MARGIN for begin's scan, so the cached scan reaches 13 blocks from the given point
     * while the per-call scan reaches 2.
     */
    private static final int REACH = 11;

    /**
     * Starts as an empty list, so blocked(pos) without a preceding begin on the same thread blocks
     * nothing; begin and end must bracket each use on that thread.
     */
    private static final ThreadLocal<List<BoundingBox>> PROTECTED =
            ThreadLocal.withInitial(List::of);

    private TerrainFeatureGuard() {
    }

    /** 开始时扫描一次附近的受保护结构，期间直接复用结果 */
    public static void begin(WorldGenLevel level, BlockPos almostCenter) {
        PROTECTED.set(find(level, almostCenter, REACH + MARGIN));
    }

    public static void end() {
        // Removing the value sends the thread back to the empty initial list, so a later
        // blocked(pos) cannot see a stale scan.
        PROTECTED.remove();
    }

    public static boolean blocked(BlockPos pos) {
        return blocked(PROTECTED.get(), pos);
    }

    public static boolean blocked(WorldGenLevel level, BlockPos pos) {
        return blocked(find(level, pos, MARGIN), pos);
    }

    /** 包围盒水平方向扩 MARGIN 格、向下扩 DEPTH 格，上方不限 */
    private static boolean blocked(List<BoundingBox> protectedAreas, BlockPos pos) {
        // Example: a box with x 10..20, z 0..5 and bottom y 64 blocks x 8..22 and z -2..7 at any y
        // of 63 or higher; the first matching box ends the search.
        for (BoundingBox protectedArea : protectedAreas) {
            // There is no upper bound on y: anything above the box bottom minus DEPTH
            // inside the widened footprint is blocked.
            if (pos.m_123342_() >= protectedArea.m_162396_() - DEPTH
                    && pos.m_123341_() >= protectedArea.m_162395_() - MARGIN
                    && pos.m_123341_() <= protectedArea.m_162399_() + MARGIN
                    && pos.m_123343_() >= protectedArea.m_162398_() - MARGIN
                    && pos.m_123343_() <= protectedArea.m_162401_() + MARGIN) {
                return true;
            }
        }
        return false;
    }

    private static List<BoundingBox> find(WorldGenLevel level, BlockPos almostCenter,
                                          int margin) {
        // Only a WorldGenRegion is scanned; any other level yields no boxes, so nothing is blocked
        // there.
        if (!(level instanceof WorldGenRegion region)) {
            return List.of();
        }
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        ChunkPos center = region.m_143488_();
        // Minus binds before >>, so this is (x - margin) >> 4, which floors toward negative
        // infinity, widened by one chunk on each side; x 100 with margin 13 gives chunks 4..8.
        int minX = (almostCenter.m_123341_() - margin >> 4) - 1;
        int maxX = (almostCenter.m_123341_() + margin >> 4) + 1;
        int minZ = (almostCenter.m_123343_() - margin >> 4) - 1;
        int maxZ = (almostCenter.m_123343_() + margin >> 4) + 1;
        List<BoundingBox> result = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Skips chunks more than 8 from the region's center chunk, and chunks the region
                // does not hold, so only held chunks are fetched below.
                if (center.m_45594_(new ChunkPos(x, z)) > 8 || !region.m_7232_(x, z)) {
                    continue;
                }
                Map<Structure, StructureStart> starts = region
                        .m_46819_(x, z, ChunkStatus.f_62315_).m_6633_();
                for (Map.Entry<Structure, StructureStart> entry : starts.entrySet()) {
                    // Only valid starts whose structure carries TAG contribute, and each
                    // contributes the whole start's box rather than its individual pieces.
                    if (entry.getValue().m_73603_()
                            && registry.m_263177_(entry.getKey()).m_203656_(TAG)) {
                        result.add(entry.getValue().m_73601_());
                    }
                }
            }
        }
        return result;
    }

}
