package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import java.util.Locale;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The boss's lines. The two combo moves are too quick for words; every other action has a line for
 * its first cast in an encounter.
 */
final class WinefoxDialogue {
    private WinefoxDialogue() {
    }

    static @Nullable Component firstSpellCast(WinefoxBossSpellAction action) {
        if (action == WinefoxBossSpellAction.MODIFIED_TELEPORT || action == WinefoxBossSpellAction.STAR_SHADOW_STRIKE) {
            return null;
        }
        return Component.translatable("dialogue.touhou_little_maid_spell.magical_winefox.first_cast."
                + action.name().toLowerCase(Locale.ROOT));
    }
}
