/*
 * Lets a GoalSelector remember the maid that owns it and, once bound, cancels removeAllGoals
 * whenever AnchorWriteHooks.blocksExternalMaidCleanup returns true for that maid. Binding is done
 * by the Mob constructor hook in AnchorMobGoalSelectorMixin. Selectors that were never bound keep
 * their original behaviour.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.coremod.AnchorGoalSelectorOwner;
import com.github.pelriria.maidspell.coremod.AnchorWriteHooks;

import java.util.function.Predicate;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GoalSelector.class)
public abstract class AnchorGoalSelectorMixin implements AnchorGoalSelectorOwner {
    /**
     * Stays null for any selector not owned by a server-side maid.
     */
    @Unique private EntityMaid maidspell$owner;

    @Override
    public void maidspell$bindMaid(EntityMaid maid) {
        maidspell$owner = maid;
    }

    @Inject(method = "removeAllGoals", at = @At("HEAD"), cancellable = true)
    private void maidspell$guardBulkGoalRemoval(
            Predicate<Goal> filter, CallbackInfo ci) {
        // Cancelling at the head means no goal is removed and the filter is never consulted.
        if (maidspell$owner != null && AnchorWriteHooks.blocksExternalMaidCleanup(maidspell$owner)) {
            ci.cancel();
        }
    }
}
