/*
 * Arms the winefox boss's movement guard when the boss joins a server-side level, listening at
 * highest priority so this runs before lower-priority handlers of the same join event.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.event;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class WinefoxMovementGuardEvents {
    private WinefoxMovementGuardEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client-side joins and all other entity types return early, so only the server copy of
        // the boss is armed.
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof MagicalWinefoxBossEntity boss)) {
            return;
        }
        boss.maidspell$armMovementGuard();
    }
}
