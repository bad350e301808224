// Stand-in for Minecraft's PoolElementStructurePiece: a piece that places one template pool element.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class PoolElementStructurePiece extends StructurePiece {
    protected final StructurePoolElement element;
    protected final StructurePoolElement f_72597_;
    protected final BlockPos position;
    protected final BlockPos f_72598_;
    protected final Rotation rotation;
    protected final Rotation f_72599_;
    private final int groundLevelDelta;
    private final StructureTemplateManager templates;

    public PoolElementStructurePiece(StructureTemplateManager templates, StructurePoolElement element, BlockPos position,
                                     int groundLevelDelta, Rotation rotation, BoundingBox boundingBox) {
        super(StructurePieceType.JIGSAW, 0, boundingBox);
        this.templates = templates;
        this.element = element;
        this.f_72597_ = element;
        this.position = position;
        this.f_72598_ = position;
        this.rotation = rotation;
        this.f_72599_ = rotation;
        this.groundLevelDelta = groundLevelDelta;
    }

    public PoolElementStructurePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // Only a template location string is read back; Minecraft decodes the whole saved element
        // and its junctions.
        this(context.structureTemplateManager(), readElement(tag.getString("pool_element")),
                new BlockPos(tag.getInt("PosX"), tag.getInt("PosY"), tag.getInt("PosZ")), tag.getInt("ground_level_delta"),
                Rotation.valueOf(tag.getString("rotation")), null);
        this.boundingBox = element.getBoundingBox(templates, position, rotation);
    }

    private static StructurePoolElement readElement(String template) {
        return template.isEmpty() ? EmptyPoolElement.INSTANCE
                : new SinglePoolElement(ResourceLocation.parse(template), StructureTemplatePool.Projection.RIGID);
    }

    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("PosX", position.getX());
        tag.putInt("PosY", position.getY());
        tag.putInt("PosZ", position.getZ());
        tag.putInt("ground_level_delta", groundLevelDelta);
        tag.putString("rotation", rotation.name());
        // Any element other than SinglePoolElement is saved as "" and reads back as
        // EmptyPoolElement, so its blocks are lost on reload.
        tag.putString("pool_element", element instanceof SinglePoolElement single ? single.location().toString() : "");
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                          BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // This stub ignores structureManager, generator, random and pivot; Minecraft hands them to
        // the element when placing it.
        element.place(templates, level, position, rotation, chunkBox);
    }
}
