package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.MaidSpellMod;
import com.github.pelriria.maidspell.api.entity.AnchoredEntityMaid;

import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * Policy for hard removals of maids, those that skip the maid's own lifecycle: which maids the index
 * guard covers, which removals are legitimate, and which callers are trusted.
 */
public final class MaidHardRemovalProtection {
    /** The maid mod runs its own maids and this mod its own protection; their calls pass. */
    private static final List<String> TRUSTED = List.of("com.github.pelriria.maidspell.", "com.github.tartaricacid.touhoulittlemaid.");
    /** Frames passed over when looking for the caller: the guards, the game on the way to them, and the JDK. */
    private static final List<String> PASSED = List.of("com.github.pelriria.maidspell.coremod.", "com.github.pelriria.maidspell.utils.",
            "net.minecraft.", "java.", "jdk.", "sun.");

    private MaidHardRemovalProtection() {
    }

    /** A maid at zero health is dying: her removal is her death's, not outside cleanup. */
    public static boolean isRemovalAuthorized(EntityMaid maid) {
        return maid.isDeadOrDying();
    }

    /** Maids anchored through the API are guarded even without an anchor core. */
    public static boolean isRegisteredForIndexGuard(EntityMaid maid) {
        return AnchoredEntityMaid.isMaidAnchored(maid);
    }

    /** The first calling frame outside the guards, the game and the JDK decides. */
    public static boolean isWhitelistedCaller() {
        return StackWalker.getInstance().walk(frames -> frames
                .map(StackWalker.StackFrame::getClassName)
                .filter(name -> PASSED.stream().noneMatch(name::startsWith))
                .findFirst()
                .map(name -> TRUSTED.stream().anyMatch(name::startsWith))
                .orElse(false));
    }

    public static void logBlockedDirectRemovalFlagWrite(EntityMaid maid, Entity.RemovalReason reason) {
        MaidSpellMod.LOGGER.warn("Blocked a direct write of removal reason {} to protected maid {}", reason, maid.getUUID());
    }
}
