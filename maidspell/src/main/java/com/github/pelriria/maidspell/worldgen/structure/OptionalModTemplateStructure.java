/*
 * Decides whether and where to place a single template piece, and only does so when the required
 * mod is loaded. Generation picks the element first: the fallback's fixed template when its mod is
 * absent, otherwise a draw from the start pool. It then centres the element's footprint on the
 * context position plus 8 and finds a floor height. Surface mode takes the highest top block over
 * a 3 by 3 sample grid; nether mode scans noise columns downward for a ledge with open space
 * above. The result is a grounded piece that fills a foundation, or a plain pool piece.
 */
package com.github.pelriria.maidspell.worldgen.structure;

import com.github.pelriria.maidspell.worldgen.MaidSpellStructures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.NotNull;

/**
 * A JSON-backed template structure whose inclusion depends on whether another mod is loaded.
 */
public class OptionalModTemplateStructure extends Structure {

    /**
     * Defaults are nether false, surface_offset 1 (allowed -8 to 1), max_terrain_step 3 (allowed 0
     * to 16) and fill_foundation true; omitting fallback leaves it empty.
     */
    public static final Codec<OptionalModTemplateStructure> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Structure.m_226567_(instance),
                    StructureTemplatePool.f_210555_.fieldOf("start_pool").forGetter(structure -> structure.startPool),
                    Codec.STRING.fieldOf("required_mod").forGetter(structure -> structure.requiredMod),
                    Codec.BOOL.optionalFieldOf("nether", false).forGetter(structure -> structure.nether),
                    Codec.intRange(-8, 1).optionalFieldOf("surface_offset", 1).forGetter(structure -> structure.surfaceOffset),
                    Codec.intRange(0, 16).optionalFieldOf("max_terrain_step", 3).forGetter(structure -> structure.maxTerrainStep),
                    Codec.BOOL.optionalFieldOf("fill_foundation", true).forGetter(structure -> structure.fillFoundation),
                    TemplateFallback.CODEC.optionalFieldOf("fallback").forGetter(structure -> structure.fallback)
            ).apply(instance, OptionalModTemplateStructure::new)
    );
    /**
     * Caps both the highest top the nether search tries and the top of any placed nether box.
     */
    private static final int MAX_NETHER_TEMPLATE_Y = 122;

    private final Holder<StructureTemplatePool> startPool;
    private final String requiredMod;
    private final boolean nether;
    /**
     * Added to the found floor to get the template origin y, so the default of 1 puts the origin
     * one block above the floor.
     */
    private final int surfaceOffset;
    /**
     * Largest allowed height difference between sampled floors in surface mode, and how far below
     * a nether floor each column may search for support.
     */
    private final int maxTerrainStep;
    private final boolean fillFoundation;
    private final Optional<TemplateFallback> fallback;

    public OptionalModTemplateStructure(Structure.StructureSettings settings,
                                        Holder<StructureTemplatePool> startPool,
                                        String requiredMod,
                                        boolean nether,
                                        int surfaceOffset,
                                        int maxTerrainStep,
                                        boolean fillFoundation,
                                        Optional<TemplateFallback> fallback) {
        super(settings);
        this.startPool = startPool;
        this.requiredMod = requiredMod;
        this.nether = nether;
        this.surfaceOffset = surfaceOffset;
        this.maxTerrainStep = maxTerrainStep;
        this.fillFoundation = fillFoundation;
        this.fallback = fallback;
    }

    @Override
    @NotNull
    protected Optional<Structure.GenerationStub> m_214086_(Structure.@NotNull GenerationContext context) {
        // Without the required mod the structure never generates, whatever the fallback says.
        if (!ModList.get().isLoaded(this.requiredMod)) {
            return Optional.empty();
        }

        StructurePoolElement element;
        // The fallback template is used exactly when the fallback's mod is not loaded; otherwise
        // the start pool is drawn from.
        if (this.fallback.isPresent() && !ModList.get().isLoaded(this.fallback.get().mod())) {
            element = StructurePoolElement.m_210526_(this.fallback.get().template().toString())
                    .apply(StructureTemplatePool.Projection.RIGID);
        } else {
            element = this.startPool.m_203334_().m_227355_(context.f_226626_());
        }
        // An empty element from the pool means nothing is placed here.
        if (element == EmptyPoolElement.f_210175_) return Optional.empty();

        Rotation rotation = Rotation.m_221990_(context.f_226626_());
        // Rejects the element when the y component it reports for this rotation is zero or less.
        if (element.m_213577_(context.f_226625_(), rotation).m_123342_() <= 0) {
            return Optional.empty();
        }

        BoundingBox relativeBox = element.m_214015_(context.f_226625_(), BlockPos.f_121853_, rotation);
        int centerX = context.f_226628_().m_45604_() + 8;
        int centerZ = context.f_226628_().m_45605_() + 8;
        // Centres the footprint by subtracting the midpoint of the reference box. For example,
        // centerX 40 with box x extents 0 to 10 gives origin x 35, so the placed footprint spans
        // 35 to 45.
        BlockPos horizontalOrigin = new BlockPos(
                centerX - (relativeBox.m_162395_() + relativeBox.m_162399_()) / 2,
                0,
                centerZ - (relativeBox.m_162398_() + relativeBox.m_162401_()) / 2);
        BoundingBox footprint = element.m_214015_(context.f_226625_(), horizontalOrigin, rotation);
        int[] sampleX = sampleCoordinates(footprint.m_162395_(), centerX, footprint.m_162399_());
        int[] sampleZ = sampleCoordinates(footprint.m_162398_(), centerZ, footprint.m_162401_());

        // Nether mode passes the reference box's m_71057_ value as the template height for the
        // downward scan.
        OptionalInt floor = this.nether
                ? findNetherFloor(context, baseColumns(context, element, rotation, horizontalOrigin, sampleX, sampleZ), relativeBox.m_71057_())
                : findSurfaceFloor(context, sampleX, sampleZ);
        if (floor.isEmpty()) return Optional.empty();

        // Example: a surface floor of 67 with surfaceOffset 1 puts the origin at y 68.
        BlockPos origin = horizontalOrigin.m_175288_(floor.getAsInt() + this.surfaceOffset);
        BoundingBox box = element.m_214015_(context.f_226625_(), origin, rotation);
        // Rejects boxes that fall below or reach past the height bounds, and nether boxes whose
        // top exceeds MAX_NETHER_TEMPLATE_Y.
        if (box.m_162396_() < context.f_226629_().m_141937_()
                || box.m_162400_() >= context.f_226629_().m_151558_()
                || (this.nether && box.m_162400_() > MAX_NETHER_TEMPLATE_Y)) {
            return Optional.empty();
        }

        // Example: offset 1 gives delta 0, and offset -3 gives delta 4.
        int groundLevelDelta = 1 - this.surfaceOffset;
        // The grounded piece receives maxTerrainStep plus surfaceOffset, e.g. 3 + 1 = 4 with the
        // defaults.
        PoolElementStructurePiece piece = this.fillFoundation
                ? new GroundedTemplatePiece(context.f_226625_(), element, origin, groundLevelDelta, rotation,
                box, this.maxTerrainStep + this.surfaceOffset)
                : new PoolElementStructurePiece(context.f_226625_(), element, origin, groundLevelDelta, rotation,
                box);
        // The stub's centre keeps the footprint centre horizontally and takes the final origin
        // height.
        BlockPos center = new BlockPos(centerX, origin.m_123342_(), centerZ);
        return Optional.of(new Structure.GenerationStub(center, builder -> builder.m_142679_(piece)));
    }

    /**
     * Insets each edge by up to 2 blocks, but never past the middle. Example: (10, 15, 20) gives
     * inset 2 and {12, 15, 18}; (10, 10, 11) gives inset 0 and {10, 10, 11}. The result always has
     * three entries, so the callers' grids are 3 by 3.
     */
    private static int[] sampleCoordinates(int min, int center, int max) {
        int inset = Math.min(2, (max - min) / 2);
        return new int[]{min + inset, center, max - inset};
    }

    /**
     * Checks all nine sample columns and returns the highest top block. It fails as soon as a top
     * block is not dry ground or the spread exceeds maxTerrainStep. Example with step 3: tops of
     * 64 and 67 give 67, but a top of 68 makes the spread 4 and returns empty.
     */
    private OptionalInt findSurfaceFloor(Structure.GenerationContext context, int[] sampleX, int[] sampleZ) {
        int minFloor = Integer.MAX_VALUE;
        int maxFloor = Integer.MIN_VALUE;
        for (int x : sampleX) {
            for (int z : sampleZ) {
                NoiseColumn column = context.f_226622_().m_214184_(x, z, context.f_226629_(), context.f_226624_());
                int y = topOccupied(column, context.f_226629_());
                if (!isDryGround(column.m_183556_(y))) {
                    return OptionalInt.empty();
                }
                minFloor = Math.min(minFloor, y);
                maxFloor = Math.max(maxFloor, y);
                if (maxFloor - minFloor > this.maxTerrainStep) {
                    return OptionalInt.empty();
                }
            }
        }
        return OptionalInt.of(maxFloor);
    }

    /**
     * Scans downward from one below the accessor's upper bound and returns the first y whose state
     * fails the m_60795_ test. It returns one below the minimum when every y passes.
     */
    private static int topOccupied(NoiseColumn column, LevelHeightAccessor heightAccessor) {
        for (int y = heightAccessor.m_151558_() - 1; y >= heightAccessor.m_141937_(); y--) {
            if (!column.m_183556_(y).m_60795_()) return y;
        }
        return heightAccessor.m_141937_() - 1;
    }

    /**
     * Flattens the positions from GroundedTemplatePiece.solidLayer to y 0 and deduplicates them,
     * so each column is sampled once. If that list is empty, it falls back to the nine sample grid
     * points.
     */
    private List<BlockPos> baseColumns(Structure.GenerationContext context,
                                       StructurePoolElement element,
                                       Rotation rotation,
                                       BlockPos horizontalOrigin,
                                       int[] sampleX,
                                       int[] sampleZ) {
        List<BlockPos> columns = GroundedTemplatePiece.solidLayer(
                        context.f_226625_(), element, rotation, horizontalOrigin, 1 - this.surfaceOffset)
                .stream()
                .map(pos -> pos.m_175288_(0))
                .distinct()
                .toList();
        if (!columns.isEmpty()) return columns;

        List<BlockPos> samples = new ArrayList<>();
        for (int x : sampleX) {
            for (int z : sampleZ) {
                samples.add(new BlockPos(x, 0, z));
            }
        }
        return samples;
    }

    private OptionalInt findNetherFloor(Structure.GenerationContext context, List<BlockPos> positions, int height) {
        NoiseColumn[] columns = positions.stream()
                .map(pos -> context.f_226622_().m_214184_(
                        pos.m_123341_(), pos.m_123343_(), context.f_226629_(), context.f_226624_()))
                .toArray(NoiseColumn[]::new);
        // The lowest floor tried is the larger of the generator's m_6337_ value and eight blocks
        // above the level bottom.
        int minFloor = Math.max(context.f_226622_().m_6337_(), context.f_226629_().m_141937_() + 8);
        int maxTop = Math.min(MAX_NETHER_TEMPLATE_Y, context.f_226629_().m_151558_() - 2);
        return findNetherFloor(columns, minFloor, maxTop, height, this.surfaceOffset, this.maxTerrainStep);
    }

    /**
     * Tries floors from the highest one whose top lands on maxTop, downward to minFloor. Example:
     * maxTop 122, height 10 and offset 1 start at floor 112, whose top is 122. A floor qualifies
     * when at least one column has nether ground exactly at it and every column fits.
     */
    static OptionalInt findNetherFloor(NoiseColumn[] columns,
                                       int minFloor,
                                       int maxTop,
                                       int height,
                                       int surfaceOffset,
                                       int maxTerrainStep) {
        for (int floor = maxTop - height + 1 - surfaceOffset; floor >= minFloor; floor--) {
            boolean anchored = false;
            for (NoiseColumn column : columns) {
                anchored |= isNetherGround(column.m_183556_(floor));
            }
            if (!anchored) continue;

            int top = floor + surfaceOffset + height - 1;
            boolean suitable = true;
            for (NoiseColumn column : columns) {
                if (!columnFits(column, floor, top, maxTerrainStep)) {
                    suitable = false;
                    break;
                }
            }
            if (suitable) return OptionalInt.of(floor);
        }
        return OptionalInt.empty();
    }

    /**
     * Walks down from floor to floor minus maxTerrainStep looking for nether ground. A non-open
     * block found before that ground fails the column. Then every block from floor + 1 through top
     * + 1 must be open, one more than the template's top. Example with step 3 and floor 50: ground
     * at 48 with 49 and 50 open is supported.
     */
    private static boolean columnFits(NoiseColumn column, int floor, int top, int maxTerrainStep) {
        boolean supported = false;
        for (int y = floor; y >= floor - maxTerrainStep; y--) {
            BlockState state = column.m_183556_(y);
            if (isNetherGround(state)) {
                supported = true;
                break;
            }
            if (!isOpenSpace(state)) return false;
        }
        if (!supported) return false;

        for (int y = floor + 1; y <= top + 1; y++) {
            if (!isOpenSpace(column.m_183556_(y))) return false;
        }
        return true;
    }

    /**
     * Surface floors must pass all three checks; for instance, a top block of the one excluded
     * type rejects the whole placement.
     */
    private static boolean isDryGround(BlockState state) {
        return state.m_280555_() && state.m_60819_().m_76178_() && !state.m_60713_(Blocks.f_50752_);
    }

    /**
     * Only these seven block types count as ground for anchoring and supporting nether placements.
     */
    private static boolean isNetherGround(BlockState state) {
        return state.m_60713_(Blocks.f_50134_)
                || state.m_60713_(Blocks.f_50137_)
                || state.m_60713_(Blocks.f_50730_)
                || state.m_60713_(Blocks.f_50135_)
                || state.m_60713_(Blocks.f_50136_)
                || state.m_60713_(Blocks.f_50699_)
                || state.m_60713_(Blocks.f_50690_);
    }

    /**
     * Open space must pass either of the first two tests and also the m_60819_ check; it is used
     * both below the floor and above it.
     */
    private static boolean isOpenSpace(BlockState state) {
        return (state.m_60795_() || state.m_247087_()) && state.m_60819_().m_76178_();
    }

    @Override
    @NotNull
    public StructureType<?> m_213658_() {
        // Returns the type held in MaidSpellStructures.OPTIONAL_MOD_TEMPLATE, resolved on each
        // call.
        return MaidSpellStructures.OPTIONAL_MOD_TEMPLATE.get();
    }

    /**
     * Holds the mod id whose absence triggers the fallback and the template id used in that case;
     * both are required fields when fallback is given.
     */
    public record TemplateFallback(String mod, ResourceLocation template) {
        private static final Codec<TemplateFallback> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.STRING.fieldOf("mod").forGetter(TemplateFallback::mod),
                        ResourceLocation.f_135803_.fieldOf("template").forGetter(TemplateFallback::template)
                ).apply(instance, TemplateFallback::new));
    }
}
