package com.github.pelriria.maidspell.compat.irons_spellbooks.event;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import net.minecraft.world.entity.LivingEntity;

/**
 * Cancels the spellbook-mod cast of an entity stunned by the Staranchor; kept apart so the
 * spellbook mod's classes load only when it is present.
 */
public final class StaranchorStunSpellInterrupt {
    private StaranchorStunSpellInterrupt() {
    }

    public static void interrupt(LivingEntity entity) {
        MagicData magicData = MagicData.getPlayerMagicData(entity);
        if (magicData.isCasting()) {
            MagicManager.cancelCast(entity, magicData);
        }
    }
}
