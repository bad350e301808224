/*
 * A jigsaw template piece that builds a foundation under its template's bottom layer after placing
 * the template. The post-processing method takes the y=0 blocks from baseLayer and measures each
 * column's gap to solid ground with groundDepth. It fills that gap with blocks derived from the
 * ground through liningFor and blendedOnGround, counting each choice. Columns with no ground
 * within reach are filled afterwards with the most-used choices, so they match the neighbouring
 * columns. foundationDepth is written to the piece tag and read back, so a reloaded piece builds
 * the same foundation.
 */
package com.github.pelriria.maidspell.worldgen.structure;

import com.github.pelriria.maidspell.worldgen.MaidSpellStructurePieceTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.NotNull;

/**
 * 模板构件的基座补全：放置后把模板 y=0 层的每列向下填到地面；
 * 墩深内找不到地面的列，用本构件最常用的方块填满墩深。
 */
public class GroundedTemplatePiece extends PoolElementStructurePiece {

    /**
     * The same key must be used for writing and reading the tag.
     */
    private static final String FOUNDATION_DEPTH = "FoundationDepth";

    private final StructureTemplateManager templateManager;
    /**
     * Full fill height for columns that find no ground; groundDepth searches one block further
     * than this.
     */
    private final int foundationDepth;

    public GroundedTemplatePiece(StructureTemplateManager templateManager, StructurePoolElement element,
                                 BlockPos position, int groundLevelDelta, Rotation rotation,
                                 BoundingBox boundingBox, int foundationDepth) {
        super(templateManager, element, position, groundLevelDelta, rotation, boundingBox);
        this.templateManager = templateManager;
        this.foundationDepth = foundationDepth;
    }

    public GroundedTemplatePiece(StructurePieceSerializationContext context,
                                 CompoundTag tag) {
        super(context, tag);
        // The template manager comes from the serialization context; only the depth is read from
        // the tag.
        this.templateManager = context.f_226956_();
        this.foundationDepth = tag.m_128451_(FOUNDATION_DEPTH);
    }

    @Override
    protected void m_183620_(@NotNull StructurePieceSerializationContext context, @NotNull CompoundTag tag) {
        super.m_183620_(context, tag);
        tag.m_128405_(FOUNDATION_DEPTH, this.foundationDepth);
    }

    @Override
    @NotNull
    public StructurePieceType m_210000_() {
        return MaidSpellStructurePieceTypes.GROUNDED_TEMPLATE.get();
    }

    @Override
    public void m_213694_(@NotNull WorldGenLevel level, @NotNull StructureManager structureManager,
                          @NotNull ChunkGenerator chunkGenerator, @NotNull RandomSource random,
                          @NotNull BoundingBox chunkBox, @NotNull ChunkPos chunkPos, @NotNull BlockPos pos) {
        super.m_213694_(level, structureManager, chunkGenerator, random, chunkBox, chunkPos, pos);
        boolean nether = level.m_6042_().f_63857_();
        Map<BlockState, Integer> liningCounts = new HashMap<>();
        Map<BlockState, Integer> onGroundCounts = new HashMap<>();
        List<StructureTemplate.StructureBlockInfo> voids = new ArrayList<>();
        // Runs once per chunk: only base blocks inside chunkBox are handled, so the counts and
        // fallbacks below reflect only this chunk's share of the piece.
        for (StructureTemplate.StructureBlockInfo block : baseLayer(this.templateManager, this.f_72597_, this.f_72599_, this.f_72598_)) {
            if (!chunkBox.m_71051_(block.f_74675_())) {
                continue;
            }
            // Example: with foundationDepth 3 and the first solid block 4 below, depth is 4 and
            // blocks 1..3 are filled; solid ground directly below gives depth 1 and fills nothing.
            int depth = groundDepth(level, block.f_74675_());
            if (depth < 0) {
                // 墩深内找不到地面：先记下，稍后用最常用的方块补齐
                if (!block.f_74676_().m_60795_()) {
                    voids.add(block);
                }
                continue;
            }
            BlockState ground = level.m_8055_(block.f_74675_().m_6625_(depth));
            BlockState lining = liningFor(ground, nether);
            BlockState onGround = blendedOnGround(ground, nether);
            // Under a non-solid template block the top filler stays exposed, so it takes the
            // surface-matching block; under a solid one it takes the lining.
            boolean hidden = !block.f_74676_().m_280555_();
            fill(level, block.f_74675_(), depth - 1, hidden ? onGround : lining, lining, chunkBox);
            liningCounts.merge(lining, 1, Integer::sum);
            onGroundCounts.merge(onGround, 1, Integer::sum);
        }
        // When no column in this chunk found ground, lining falls back to this block, and onGround
        // in turn falls back to the chosen lining.
        BlockState groundFallback = (nether ? Blocks.f_50134_ : Blocks.f_50493_).m_49966_();
        BlockState lining = mostUsed(liningCounts, groundFallback);
        BlockState onGround = mostUsed(onGroundCounts, lining);
        // 找不到地面的列：用本构件最常用的填充/表层方块填满墩深
        for (StructureTemplate.StructureBlockInfo block : voids) {
            // Void columns get the full foundationDepth, and their top block follows the same
            // solid/non-solid rule as the main loop.
            fill(level, block.f_74675_(), this.foundationDepth,
                    block.f_74676_().m_280555_() ? lining : onGround,
                    lining, chunkBox);
        }
    }

    /** 取出现次数最多的方块；没有记录时返回 fallback。 */
    private static BlockState mostUsed(Map<BlockState, Integer> counts, BlockState fallback) {
        // On a tie the first maximum found wins, which depends on HashMap iteration order.
        return counts.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(fallback);
    }

    /** base 下方第一个实心方块的距离（1=紧贴在下）；墩深 +1 格内找不到返回 -1。 */
    private int groundDepth(WorldGenLevel level, BlockPos base) {
        // Looks foundationDepth + 1 blocks down, so ground just below a full-depth fill still
        // counts; with depth 3, d runs 1..4.
        for (int d = 1; d <= this.foundationDepth + 1; d++) {
            BlockState state = level.m_8055_(base.m_6625_(d));
            if (state.m_280555_()) {
                return d;
            }
        }
        return -1;
    }

    private static void fill(WorldGenLevel level, BlockPos base, int count,
                             BlockState top, BlockState lower, BoundingBox chunkBox) {
        // Positions outside chunkBox are skipped, so a column only gets the part inside this
        // chunk; a count of 0 writes nothing.
        for (int d = 1; d <= count; d++) {
            BlockPos target = base.m_6625_(d);
            if (chunkBox.m_71051_(target)) {
                level.m_7731_(target, d == 1 ? top : lower, 2);
            }
        }
    }

    /**
     * Two specific blocks and one block tag map to fixed blocks. Ground that fails the next check
     * or holds a fluid maps to the dimension's fallback. Anything else is copied as its block's
     * default state, losing its own properties.
     */
    private static BlockState liningFor(BlockState ground, boolean nether) {
        if (ground.m_60713_(Blocks.f_50699_) || ground.m_60713_(Blocks.f_50690_)) {
            return Blocks.f_50134_.m_49966_();
        }
        if (ground.m_204336_(BlockTags.f_144274_)) {
            return Blocks.f_50493_.m_49966_();
        }
        if (ground.m_155947_() || !ground.m_60819_().m_76178_()) {
            return (nether ? Blocks.f_50134_ : Blocks.f_50493_).m_49966_();
        }
        return ground.m_60734_().m_49966_();
    }

    /**
     * Differs from liningFor only for the two specific blocks and the tagged ones: here they are
     * copied rather than mapped, so the exposed top matches the ground while deeper blocks use the
     * lining.
     */
    private static BlockState blendedOnGround(BlockState ground, boolean nether) {
        if (!ground.m_155947_() && ground.m_60819_().m_76178_()) {
            return ground.m_60734_().m_49966_();
        }
        return liningFor(ground, nether);
    }

    private static List<StructureTemplate.StructureBlockInfo> baseLayer(StructureTemplateManager templateManager,
                                                                        StructurePoolElement element, Rotation rotation,
                                                                        BlockPos position) {
        List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
        if (!(element instanceof SinglePoolElement singleElement)) {
            // 非单模板元素：不做基座补全
            return blocks;
        }
        // Only the first palette is read; positions are rotated with settings that set nothing but
        // the rotation, then offset by the piece position.
        StructureTemplate template = singleElement.m_227299_(templateManager);
        if (template.f_74482_.isEmpty()) {
            return blocks;
        }
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74379_(rotation);
        StructureTemplate.Palette palette = template.f_74482_.get(0);
        for (StructureTemplate.StructureBlockInfo block : palette.m_74652_()) {
            if (block.f_74675_().m_123342_() == 0) {
                BlockPos rotated = StructureTemplate.m_74563_(settings, block.f_74675_());
                // The new info keeps the template state with no NBT, since later steps use only
                // position and state.
                blocks.add(new StructureTemplate.StructureBlockInfo(rotated.m_121955_(position), block.f_74676_(), null));
            }
        }
        return blocks;
    }

    /**
     * Works like baseLayer, but for any template layer y, keeps only solid blocks, and returns
     * positions alone.
     */
    static List<BlockPos> solidLayer(StructureTemplateManager templateManager, StructurePoolElement element,
                                     Rotation rotation, BlockPos position, int y) {
        List<BlockPos> blocks = new ArrayList<>();
        if (!(element instanceof SinglePoolElement singleElement)) {
            return blocks;
        }
        StructureTemplate template = singleElement.m_227299_(templateManager);
        if (template.f_74482_.isEmpty()) {
            return blocks;
        }
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74379_(rotation);
        StructureTemplate.Palette palette = template.f_74482_.get(0);
        for (StructureTemplate.StructureBlockInfo block : palette.m_74652_()) {
            if (block.f_74675_().m_123342_() == y && block.f_74676_().m_280555_()) {
                BlockPos rotated = StructureTemplate.m_74563_(settings, block.f_74675_());
                blocks.add(rotated.m_121955_(position));
            }
        }
        return blocks;
    }
}
