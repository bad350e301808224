package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant boss spell: the caster slips into the void for a while. Its bonus damage is what a boss
 * spear hit adds as a void follow-up while the caster is not phased.
 */
public class VoidPhaseSpell extends AbstractSpell implements BossExclusiveSpell {
    public static final ResourceLocation SPELL_ID = new ResourceLocation("touhou_little_maid_spell", "void_phase");
    /**
     * Persistent-data key of the game time the phase ends at.
     */
    public static final String PHASE_END = "maidspell.VoidPhaseEnd";

    private final DefaultConfig config = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(30)
            .build();

    public VoidPhaseSpell() {
        this.baseManaCost = 40;
        this.baseSpellPower = 4;
        this.spellPowerPerLevel = 2;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return config;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    public float getBonusDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * The phase lasts 2 seconds plus 1 per level.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        caster.getPersistentData().putLong(PHASE_END, level.getGameTime() + 40 + 20L * spellLevel);
        super.onCast(level, spellLevel, caster, castSource, magicData);
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public boolean allowLooting() {
        return false;
    }
}
