/*
 * Hooks two ChunkGenerator steps. Around applyCarvers it opens and closes CarverGuard's state, so
 * carvers see the protected boxes of the chunk being carved. In tryGenerateStructure it refuses a
 * Starfall Garden start when StarfallGardenPlacementGuard reports a nearby structure attempt. All
 * other structures pass through unchanged.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.worldgen.CarverGuard;
import com.github.pelriria.maidspell.worldgen.StarfallGardenPlacementGuard;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorMixin {

    /**
     * Compared with the selected structure's registry key rather than its class, so whatever
     * structure is registered under this id gets the spacing check.
     */
    private static final ResourceLocation STARFALL_GARDEN = new ResourceLocation("touhou_little_maid_spell", "starfall_garden");

    /**
     * The carving-exempt boxes of the chunk are collected before any carver runs; WorldCarverMixin asks them per block.
     */
    @Inject(method = "applyCarvers", at = @At("HEAD"))
    private void maidspell$findProtectedStructures(WorldGenRegion region, long seed, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk, CallbackInfo ci) {
        CarverGuard.begin(structureManager, region.registryAccess(), chunk.getPos());
    }

    /**
     * Injected at RETURN, so end runs after every carver of this chunk has finished.
     */
    @Inject(method = "applyCarvers", at = @At("RETURN"))
    private void maidspell$forgetProtectedStructures(WorldGenRegion region, long seed, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk, CallbackInfo ci) {
        // Cleared so the next chunk carved on this thread starts without this chunk's boxes.
        CarverGuard.end();
    }

    // A Starfall Garden start is refused where another structure set could start within a chunk of it
    @Inject(method = "tryGenerateStructure", at = @At("HEAD"), cancellable = true)
    private void maidspell$spaceStarfallGarden(StructureSet.StructureSelectionEntry entry, ChunkGeneratorStructureState state,
            StructureManager structureManager, RegistryAccess registryAccess, StructureTemplateManager templates,
            RandomState randomState, ChunkAccess chunk, CallbackInfoReturnable<Boolean> cir) {
        // The selection entry holds a holder; value() gives the structure itself, which the
        // registry maps back to its key.
        Structure structure = entry.structure().value();
        // getKey gives null for a structure missing from the registry, and equals on the constant
        // then gives false, so such a structure passes.
        if (STARFALL_GARDEN.equals(registryAccess.registryOrThrow(Registries.STRUCTURE).getKey(structure))
                && StarfallGardenPlacementGuard.hasNearbyStructureAttempt(state, structure, chunk.getPos())) {
            // Setting a return value cancels the call before any placement work, and false tells
            // the caller no start was made in this chunk.
            cir.setReturnValue(false);
        }
    }
}
