/*
 * Reads the spell ids stored on a white-list stack. It keeps only those that parse as resource
 * locations and exist in the current spell registry, so unknown entries drop out without error.
 */
package com.github.pelriria.maidspell.item.bauble.spellWhiteList.contianer;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The spells stored on a spell white list: entries in the stack's tag, of which only those naming a
 * registered spell count.
 */
public final class SpellWhiteListSpellManager {
    private static final String SPELLS_TAG = "Spells";

    private SpellWhiteListSpellManager() {
    }

    public static Collection<String> getStoredSpellIds(ItemStack stack, RegistryAccess registryAccess) {
        CompoundTag tag = stack.getTag();
        // A stack with no tag has stored nothing, so the empty immutable list is returned before
        // any registry lookup.
        if (tag == null) {
            return List.of();
        }
        Registry<AbstractSpell> spells = registryAccess.registryOrThrow(SpellRegistry.SPELL_REGISTRY_KEY);
        // getList gives an empty list when the key is missing or holds another tag type, so the
        // loop then runs zero times.
        ListTag stored = tag.getList(SPELLS_TAG, Tag.TAG_COMPOUND);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < stored.size(); i++) {
            String id = stored.getCompound(i).getString("id");
            ResourceLocation spellId = ResourceLocation.tryParse(id);
            if (spellId != null && spells.containsKey(spellId)) {
                // The stored string is added as written, not the parsed location, and a repeated
                // entry is added again.
                ids.add(id);
            }
        }
        return ids;
    }
}
