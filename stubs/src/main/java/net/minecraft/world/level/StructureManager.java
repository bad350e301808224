// Stand-in for Minecraft's StructureManager: a level's lookup of the structure starts its chunks hold.
package net.minecraft.world.level;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    public StructureStart getStartForStructure(SectionPos pos, Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }

    public StructureStart m_220512_(SectionPos pos, Structure structure, ChunkAccess chunk) {
        return getStartForStructure(pos, structure, chunk);
    }
}
