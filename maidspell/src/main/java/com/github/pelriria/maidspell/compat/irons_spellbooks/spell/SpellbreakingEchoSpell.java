/*
 * Gives a boss an echo spell. When cast on the server, it finds each living entity within 8 blocks
 * of the caster that is combat-alive and not friendly, cancels any cast that entity is
 * channelling, and damages it with the spell's power. It then spawns one echo blast effect at the
 * caster. The client side only runs the base cast handling. The spell is a long cast and is kept
 * out of crafting and looting.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.WinefoxSpearImpactEffects;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Boss spell: an echo around the caster breaks the cast of every enemy within reach and hurts
 * them.
 */
public class SpellbreakingEchoSpell extends AbstractSpell implements BossExclusiveSpell {
    public static final ResourceLocation SPELL_ID = new ResourceLocation("touhou_little_maid_spell", "spellbreaking_echo");
    /**
     * Used both to widen the search box and as the exact distance limit, and it is also passed to
     * the blast effect so the visual matches the reach.
     */
    public static final float RADIUS = 8.0F;

    /**
     * Built once per spell instance. It allows levels 1 to 3 at epic rarity or above, with a
     * 25-second cooldown.
     */
    private final DefaultConfig config = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(25)
            .build();

    /**
     * Power starts at 5 and grows by 2 per level before any caster modifiers.
     */
    public SpellbreakingEchoSpell() {
        this.castTime = 10;
        this.baseManaCost = 60;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 2;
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
        // Entity lookup, cast cancellation and damage happen only on the server, while
        // super.onCast below runs on both sides.
        if (level instanceof ServerLevel serverLevel) {
            // The inflated bounding box is a cube, so the distanceTo check trims it to a sphere.
            // An entity sitting 8 blocks out on all three axes is about 13.9 blocks away and is
            // skipped.
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(RADIUS),
                    target -> target != caster && IAuthoritativeHealth.combatAlive(target)
                            && target.distanceTo(caster) <= RADIUS && !MaidSpellAllyResolver.areFriendly(caster, target))) {
                // The broken cast ends as cancelled, before the echo's damage lands.
                MagicData targetData = MagicData.getPlayerMagicData(target);
                if (targetData.isCasting()) {
                    MagicManager.cancelCast(target, targetData);
                }
                // The caster is both the direct and the causing entity of the damage, and the
                // amount is recomputed for each target.
                DamageSources.applyDamage(target, getSpellPower(spellLevel, caster), getDamageSource(caster, caster));
            }
            // Spawned even when no entity was in range, so the blast shows on every server cast.
            WinefoxSpearImpactEffects.spawnEchoBlast(serverLevel, caster.position(), RADIUS);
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
