// Stand-in for the spellbook mod's SpellContainer: the spells written in a spell book, kept in the book's tag.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class SpellContainer implements ISpellContainer {
    private static final String SPELLS = "ISB_Spells";

    private final ItemStack stack;

    public SpellContainer(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public List<SpellData> getActiveSpells() {
        List<SpellData> spells = new ArrayList<>();
        CompoundTag tag = stack.getTag();
        ListTag saved = tag == null ? new ListTag() : tag.getList(SPELLS, Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            AbstractSpell spell = SpellRegistry.getSpell(ResourceLocation.parse(saved.getCompound(i).getString("id")));
            if (spell != null) {
                spells.add(new SpellData(spell, saved.getCompound(i).getInt("level")));
            }
        }
        return spells;
    }

    @Override
    public boolean addSpell(AbstractSpell spell, int level) {
        ListTag saved = stack.getOrCreateTag().getList(SPELLS, Tag.TAG_COMPOUND);
        // Capacity is read from the SpellBook item on each add, and any other item refuses every
        // spell; the mod keeps the slot count in the container's own saved data.
        if (!(stack.getItem() instanceof SpellBook book) || saved.size() >= book.getMaxSpellSlots()) {
            return false;
        }
        CompoundTag entry = new CompoundTag();
        entry.putString("id", spell.getSpellId());
        entry.putInt("level", level);
        saved.add(entry);
        stack.getOrCreateTag().put(SPELLS, saved);
        return true;
    }
}
