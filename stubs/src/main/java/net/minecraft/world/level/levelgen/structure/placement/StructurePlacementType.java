// Stand-in for Minecraft's StructurePlacementType: a kind of placement, named by "type" in structure set data.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface StructurePlacementType<SP extends StructurePlacement> {
    StructurePlacementType<RandomSpreadStructurePlacement> RANDOM_SPREAD = Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
            ResourceLocation.withDefaultNamespace("random_spread"), () -> RandomSpreadStructurePlacement.CODEC);

    Codec<SP> codec();
}
