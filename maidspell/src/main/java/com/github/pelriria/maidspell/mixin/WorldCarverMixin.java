/*
 * Stops any world carver from carving a single block whose coordinates CarverGuard reports as
 * blocked.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.worldgen.CarverGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.carver.WorldCarver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldCarver.class)
public abstract class WorldCarverMixin {

    // Leave blocks next to a carving-exempt structure uncarved
    @Inject(method = "carveBlock", at = @At("HEAD"), cancellable = true)
    private void maidspell$skipInsideStructure(ChunkAccess chunk, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (CarverGuard.blocked(pos.getX(), pos.getY(), pos.getZ())) {
            // Returning false reports the block as not carved and cancels the original body, so
            // the block stays as it was.
            cir.setReturnValue(false);
        }
    }
}
