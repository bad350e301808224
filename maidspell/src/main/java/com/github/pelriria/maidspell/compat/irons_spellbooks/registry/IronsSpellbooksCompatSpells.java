package com.github.pelriria.maidspell.compat.irons_spellbooks.registry;

import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SevenStarGuidanceSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ThreeEnclosuresSpell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's spells in the spellbook mod's spell registry.
 */
public final class IronsSpellbooksCompatSpells {
    public static final DeferredRegister<AbstractSpell> SPELLS =
            DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "touhou_little_maid_spell");

    public static final RegistryObject<AbstractSpell> SEVEN_STAR_GUIDANCE =
            SPELLS.register("seven_star_guidance", SevenStarGuidanceSpell::new);
    public static final RegistryObject<AbstractSpell> THREE_ENCLOSURES =
            SPELLS.register("three_enclosures", ThreeEnclosuresSpell::new);

    private IronsSpellbooksCompatSpells() {
    }
}
