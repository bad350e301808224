/*
 * Keeps basalt delta blocks out of protected structures, in the same way as the basalt column
 * mixin. Entering place hands the level and origin to the guard, every setBlock made directly by
 * place is checked, and each return clears the guard. Because begin, blocked and end share the
 * guard's state, they have to run in that order inside a single place call.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.worldgen.TerrainFeatureGuard;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelWriter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.DeltaFeature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.DeltaFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DeltaFeature.class)
public abstract class DeltaFeatureMixin {

    /**
     * Set up before any block is written, so that every check in this call refers to the
     * structures around this origin.
     */
    @Inject(method = "place", at = @At("HEAD"))
    private void maidspell$findProtectedStructures(FeaturePlaceContext<DeltaFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
        TerrainFeatureGuard.begin(context.m_159774_(), context.m_159777_());
    }

    /**
     * Fires at every return point of place, so the guard is cleared whether or not anything was
     * placed.
     */
    @Inject(method = "place", at = @At("RETURN"))
    private void maidspell$forgetProtectedStructures(FeaturePlaceContext<DeltaFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
        TerrainFeatureGuard.end();
    }

    // Skip delta blocks that would land inside a protected structure
    @WrapOperation(method = "place",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/feature/DeltaFeature;setBlock(Lnet/minecraft/world/level/LevelWriter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V"))
    private void maidspell$skipInsideStructure(DeltaFeature instance, LevelWriter level, BlockPos pos, BlockState state,
            Operation<Void> original) {
        // Only writes made directly inside place are wrapped here; when a position is blocked the
        // write is skipped, and the delta keeps the rest of its blocks.
        if (!TerrainFeatureGuard.blocked(pos)) {
            original.call(instance, level, pos, state);
        }
    }
}
