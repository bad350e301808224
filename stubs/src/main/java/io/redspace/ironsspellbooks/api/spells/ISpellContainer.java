// Stand-in for the spellbook mod's ISpellContainer: the spells written in a spell book.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    List<SpellData> getActiveSpells();

    // False when the book has no free slot.
    boolean addSpell(AbstractSpell spell, int level);

    static ISpellContainer get(ItemStack stack) {
        return new SpellContainer(stack);
    }
}
