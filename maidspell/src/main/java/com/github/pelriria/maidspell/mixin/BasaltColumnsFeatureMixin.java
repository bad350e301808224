/*
 * Keeps basalt columns out of protected structures. At the start of place the guard is given the
 * level and origin, each block write inside placeColumn is checked against the guard, and at every
 * return from place the guard is cleared. The guard's state lives between begin and end, so these
 * three steps must stay in this order within one place call.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.worldgen.TerrainFeatureGuard;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelWriter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.BasaltColumnsFeature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.ColumnFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BasaltColumnsFeature.class)
public abstract class BasaltColumnsFeatureMixin {

    /**
     * Runs before any column is built, so every blocked() query later in this call is answered for
     * this level and origin.
     */
    @Inject(method = "place", at = @At("HEAD"))
    private void maidspell$findProtectedStructures(FeaturePlaceContext<ColumnFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
        TerrainFeatureGuard.begin(context.m_159774_(), context.m_159777_());
    }

    /**
     * A RETURN injection fires at each return point of place, so early exits clear the guard as
     * well.
     */
    @Inject(method = "place", at = @At("RETURN"))
    private void maidspell$forgetProtectedStructures(FeaturePlaceContext<ColumnFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
        TerrainFeatureGuard.end();
    }

    // Skip column blocks that would land inside a protected structure
    @WrapOperation(method = "placeColumn",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/feature/BasaltColumnsFeature;setBlock(Lnet/minecraft/world/level/LevelWriter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V"))
    private void maidspell$skipInsideStructure(BasaltColumnsFeature instance, LevelWriter level, BlockPos pos,
            BlockState state, Operation<Void> original) {
        // A blocked write is dropped, leaving a gap in the column at that position, while
        // placeColumn goes on with the remaining blocks.
        if (!TerrainFeatureGuard.blocked(pos)) {
            original.call(instance, level, pos, state);
        }
    }
}
