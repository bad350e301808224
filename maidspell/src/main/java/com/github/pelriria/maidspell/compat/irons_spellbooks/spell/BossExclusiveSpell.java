package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

/**
 * Marks the boss's exclusive spells; they can be neither crafted nor looted.
 */
public interface BossExclusiveSpell {
}
