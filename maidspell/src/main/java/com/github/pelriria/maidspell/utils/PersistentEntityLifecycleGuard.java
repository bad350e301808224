package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.coremod.AnchorWriteHooks;

import net.minecraft.world.entity.LivingEntity;

/** Keeps maids under removal protection in the world when another mod would capture them. */
public final class PersistentEntityLifecycleGuard {
    private PersistentEntityLifecycleGuard() {
    }

    public static boolean shouldBlockCapture(LivingEntity living) {
        return living instanceof EntityMaid maid && AnchorWriteHooks.blocksExternalMaidCleanup(maid);
    }
}
