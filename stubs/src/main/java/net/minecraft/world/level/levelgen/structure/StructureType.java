// Stand-in for Minecraft's StructureType: a kind of structure, named by "type" in structure data and read by its codec.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
