/*
 * Lets a quest-mod dimension task accept a player who is in a private retreat when the task
 * targets the shared retreat dimension. The check runs before canSubmit and either forces true or
 * returns without touching the callback, so the task's own test still decides every other case.
 */
package com.github.pelriria.maidspell.mixin.ftbquests;

import com.github.pelriria.maidspell.dimension.TheRetreatDimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbquests.quest.task.DimensionTask", remap = false)
public abstract class DimensionTaskMixin {

    @Shadow
    private ResourceKey<Level> dimension;

    @Inject(method = "canSubmit", at = @At("HEAD"), cancellable = true, remap = false)
    private void maidspell$acceptPrivateRetreat(@Coerce Object teamData,
                                                ServerPlayer player,
                                                CallbackInfoReturnable<Boolean> callback) {
        // Players failing the first check, tasks with a null dimension and tasks aimed at any
        // dimension other than the shared retreat are left to the original canSubmit logic.
        if (player.m_5833_()
                || dimension == null
                || !TheRetreatDimension.isSharedRetreatDimension(dimension.m_135782_())) {
            return;
        }

        // The task's dimension id is compared with the location taken from the player's level; a
        // mismatch does not return false, it falls through to the original check, which can still
        // accept the player.
        if (TheRetreatDimension.matchesTaskDimension(dimension.m_135782_(),
                player.m_9236_().m_46472_().m_135782_())) {
            callback.setReturnValue(true);
        }
    }
}
