// Stand-in for the spellbook mod's SpellData: a spell at a level, as a book holds it.
package io.redspace.ironsspellbooks.api.spells;

public record SpellData(AbstractSpell getSpell, int getLevel) {
}
