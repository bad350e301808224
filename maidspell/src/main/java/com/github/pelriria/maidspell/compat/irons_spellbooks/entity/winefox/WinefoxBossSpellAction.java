package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.function.Supplier;

/**
 * The boss's moves, each cast as one of the mod's spells. Names are saved as NBT keys, so renaming a
 * constant loses its saved state.
 */
public enum WinefoxBossSpellAction {
    SEVEN_STAR_GUIDANCE(IronsSpellbooksCompatSpells.SEVEN_STAR_GUIDANCE),
    THREE_ENCLOSURES(IronsSpellbooksCompatSpells.THREE_ENCLOSURES),
    SPELLBREAKING_ECHO(IronsSpellbooksCompatSpells.SPELLBREAKING_ECHO),
    PALM_BLACK_HOLE(IronsSpellbooksCompatSpells.PALM_BLACK_HOLE),
    MODIFIED_TELEPORT(IronsSpellbooksCompatSpells.MODIFIED_TELEPORT),
    STAR_SHADOW_STRIKE(IronsSpellbooksCompatSpells.STAR_SHADOW_STRIKE);

    private final Supplier<AbstractSpell> spell;

    WinefoxBossSpellAction(Supplier<AbstractSpell> spell) {
        this.spell = spell;
    }

    AbstractSpell spell() {
        return spell.get();
    }

    /**
     * The action cast as the given spell, or null when no action casts it.
     */
    static WinefoxBossSpellAction of(AbstractSpell spell) {
        for (WinefoxBossSpellAction action : values()) {
            if (action.spell() == spell) {
                return action;
            }
        }
        return null;
    }
}
