/*
 * Finds a single-piece start for an End structure: one template is drawn from the start pool and
 * placed unrotated, its footprint centred on an anchor at whose height the base sits. The anchor
 * is either the static fixedAnchor, set before a generation and cleared after it, or the block
 * above the topmost solid block in the chunk's centre column. An empty pool element or an all-air
 * column yields no start.
 */
package com.github.pelriria.maidspell.worldgen.structure;

import com.github.pelriria.maidspell.worldgen.MaidSpellStructures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * The End island structure "stellar_endshore". It stands on the ground at the chunk centre, or, while a fixed anchor is
 * set (StellarEndshoreFixedSpawn), centred on that anchor with its base at the anchor's height.
 */
public class StellarEndshoreStructure extends Structure {

    public static final Codec<StellarEndshoreStructure> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Structure.settingsCodec(instance),
                    StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(structure -> structure.startPool)
            ).apply(instance, StellarEndshoreStructure::new)
    );

    /** Static state read while generating; set and cleared around one generation on the server thread. */
    private static volatile BlockPos fixedAnchor;

    /**
     * The pool decoded from start_pool; it supplies the single template each start uses.
     */
    private final Holder<StructureTemplatePool> startPool;

    public StellarEndshoreStructure(Structure.StructureSettings settings, Holder<StructureTemplatePool> startPool) {
        super(settings);
        this.startPool = startPool;
    }

    public static void setFixedAnchor(BlockPos anchor) {
        fixedAnchor = anchor;
    }

    public static void clearFixedAnchor() {
        fixedAnchor = null;
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        // The draw uses the generation context's random, so a given chunk and seed pick the same
        // template.
        StructurePoolElement element = this.startPool.value().getRandomTemplate(context.random());
        if (element == EmptyPoolElement.INSTANCE) {
            return Optional.empty();
        }
        // Size is taken for Rotation.NONE because the piece is placed unrotated; it is used only
        // to centre the footprint.
        Vec3i size = element.getSize(context.structureTemplateManager(), Rotation.NONE);
        // Read once into a local, so a clear during this call cannot change the anchor half way.
        BlockPos anchor = fixedAnchor;
        if (anchor == null) {
            // Without an anchor the base sits on the top block of the chunk's centre column; over the void nothing starts.
            int x = context.chunkPos().getMinBlockX() + 8;
            int z = context.chunkPos().getMinBlockZ() + 8;
            // The base column is the generator's terrain for that x and z, queried without needing
            // the chunk to exist.
            NoiseColumn column = context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState());
            // Scans down from the top; if the highest solid block is at y 61, the anchor ends up
            // at y 62.
            int y = context.heightAccessor().getMaxBuildHeight() - 1;
            while (y >= context.heightAccessor().getMinBuildHeight() && column.getBlock(y).isAir()) {
                y--;
            }
            if (y < context.heightAccessor().getMinBuildHeight()) {
                return Optional.empty();
            }
            anchor = new BlockPos(x, y + 1, z);
        }
        // Integer halving centres the footprint: width 15 gives offset -7 and spans anchor-7 to
        // anchor+7; width 16 gives -8 and spans anchor-8 to anchor+7.
        BlockPos origin = anchor.offset(-size.getX() / 2, 0, -size.getZ() / 2);
        BoundingBox box = element.getBoundingBox(context.structureTemplateManager(), origin, Rotation.NONE);
        // Ground level delta 0 and no rotation, matching the size and box computed above.
        PoolElementStructurePiece piece = new PoolElementStructurePiece(context.structureTemplateManager(), element, origin,
                0, Rotation.NONE, box);
        // The stub's position is the anchor, not the piece's corner origin.
        return Optional.of(new Structure.GenerationStub(anchor, builder -> builder.addPiece(piece)));
    }

    @Override
    public StructureType<?> type() {
        return MaidSpellStructures.STELLAR_ENDSHORE.get();
    }
}
