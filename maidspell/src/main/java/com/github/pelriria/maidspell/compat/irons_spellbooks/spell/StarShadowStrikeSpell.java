/*
 * Lets a boss end its sword combo with a falling sword array. Only a Mob caster can spawn it, and
 * only when its current attack target is combat-alive and not friendly. The array is created with
 * the caster, that target, the spell level and the spell power taken at cast time. Every other
 * cast still runs the base handling but spawns nothing. It is a long cast that is never crafted or
 * looted.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * The slash that ends the boss's sword combo: a sword array falls around the caster's target, each
 * sword dealing the spell's power.
 */
public class StarShadowStrikeSpell extends AbstractSpell implements BossExclusiveSpell {
    public static final ResourceLocation SPELL_ID = new ResourceLocation("touhou_little_maid_spell", "star_shadow_strike");

    /**
     * No cooldown is set here, unlike the other boss spells.
     */
    private final DefaultConfig config = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(3)
            .build();

    public StarShadowStrikeSpell() {
        this.castTime = 8;
        this.baseManaCost = 40;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return config;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        // Players and other non-Mob casters fail this check, so for them the cast produces no
        // array.
        if (level instanceof ServerLevel serverLevel && caster instanceof Mob mob
                && IAuthoritativeHealth.combatAlive(mob.getTarget()) && !MaidSpellAllyResolver.areFriendly(caster, mob.getTarget())) {
            // The power is computed once and handed to the entity, so later changes to the caster
            // do not alter the sword damage.
            serverLevel.addFreshEntity(new SwordArrayEntity(serverLevel, caster, mob.getTarget(), spellLevel,
                    getSpellPower(spellLevel, caster)));
        }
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
