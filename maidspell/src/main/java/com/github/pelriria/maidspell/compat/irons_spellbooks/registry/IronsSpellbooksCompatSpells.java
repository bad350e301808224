/*
 * Registers the mod's seven spells into the spellbook mod's spell registry under the
 * touhou_little_maid_spell namespace. The RegistryObjects double as suppliers: the boss's action
 * enum holds them and resolves a spell only when it is needed. It then matches spells by identity,
 * which works because each registry entry holds a single instance.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.registry;

import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ModifiedTeleportSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.PalmBlackHoleSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SevenStarGuidanceSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SpellbreakingEchoSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.StarShadowStrikeSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ThreeEnclosuresSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.VoidPhaseSpell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's spells in the spellbook mod's spell registry.
 */
public final class IronsSpellbooksCompatSpells {
    /**
     * Keyed on the spellbook mod's registry key, so these entries land in that mod's registry and
     * are found by SpellRegistry lookups such as the one for a chosen spell id.
     */
    public static final DeferredRegister<AbstractSpell> SPELLS =
            DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "touhou_little_maid_spell");

    public static final RegistryObject<AbstractSpell> SEVEN_STAR_GUIDANCE =
            SPELLS.register("seven_star_guidance", SevenStarGuidanceSpell::new);
    public static final RegistryObject<AbstractSpell> THREE_ENCLOSURES =
            SPELLS.register("three_enclosures", ThreeEnclosuresSpell::new);
    public static final RegistryObject<AbstractSpell> PALM_BLACK_HOLE =
            SPELLS.register("palm_black_hole", PalmBlackHoleSpell::new);
    public static final RegistryObject<AbstractSpell> SPELLBREAKING_ECHO =
            SPELLS.register("spellbreaking_echo", SpellbreakingEchoSpell::new);
    /**
     * Registered but bound to no boss action; the boss code reads only the phase-end data key this
     * spell writes.
     */
    public static final RegistryObject<AbstractSpell> VOID_PHASE =
            SPELLS.register("void_phase", VoidPhaseSpell::new);
    /**
     * Each registered name must match the SPELL_ID its spell class reports, as modified_teleport
     * does here.
     */
    public static final RegistryObject<AbstractSpell> MODIFIED_TELEPORT =
            SPELLS.register("modified_teleport", ModifiedTeleportSpell::new);
    public static final RegistryObject<AbstractSpell> STAR_SHADOW_STRIKE =
            SPELLS.register("star_shadow_strike", StarShadowStrikeSpell::new);

    private IronsSpellbooksCompatSpells() {
    }
}
