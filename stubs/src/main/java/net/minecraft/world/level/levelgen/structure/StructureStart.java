// Stand-in for Minecraft's StructureStart: a structure placed from a chunk, valid while it has pieces, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieceContainer;

    /**
     * references is taken but not stored, unlike Minecraft, which keeps and counts them.
     */
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieceContainer = pieceContainer;
    }

    public Structure getStructure() {
        return structure;
    }

    public boolean isValid() {
        return !pieceContainer.isEmpty();
    }

    public boolean m_73603_() {
        return isValid();
    }

    public BoundingBox getBoundingBox() {
        return pieceContainer.calculateBoundingBox();
    }

    public BoundingBox m_73601_() {
        return getBoundingBox();
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public ChunkPos m_163625_() {
        return getChunkPos();
    }

    // Places the part of every piece that lies in chunkBox.
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                             BoundingBox chunkBox, ChunkPos chunkPos) {
        BoundingBox box = getBoundingBox();
        // Minecraft takes the pivot from the first piece's box; here it comes from the box around
        // all pieces.
        BlockPos pivot = new BlockPos((box.minX() + box.maxX()) / 2, box.minY(), (box.minZ() + box.maxZ()) / 2);
        for (StructurePiece piece : pieceContainer.pieces()) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }

    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                          BoundingBox chunkBox, ChunkPos chunkPos) {
        placeInChunk(level, structureManager, generator, random, chunkBox, chunkPos);
    }
}
