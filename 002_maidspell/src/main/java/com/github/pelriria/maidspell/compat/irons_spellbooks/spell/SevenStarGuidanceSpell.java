package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SevenStarGuidanceEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Charged spell that spawns a star entity on a hostile target, or on the caster when no valid
 * target remains at cast time.
 */
public class SevenStarGuidanceSpell extends AbstractSpell implements BossExclusiveSpell {

    public static final ResourceLocation SPELL_ID = new ResourceLocation("touhou_little_maid_spell", "seven_star_guidance");
    /**
     * Look-based search range for player casters.
     */
    private static final int TARGET_RANGE = 32;

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(30)
            .build();

    public SevenStarGuidanceSpell() {
        this.castTime = 60;
        this.baseManaCost = 45;
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 2;
        this.spellPowerPerLevel = 2;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Only server players pick a target here, excluding themselves and allies. The helper's
        // result is ignored, so a player with nothing in view still casts and the star spawns on
        // them.
        if (caster instanceof ServerPlayer) {
            Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, 0.2f, false,
                    target -> target != caster && !MaidSpellAllyResolver.areFriendly(caster, target));
        }
        // The cast is allowed only while the caster itself counts as combat-alive.
        return IAuthoritativeHealth.combatAlive(caster);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows phase-0 final damage to one decimal place. The projectile count of 8 is a fixed
        // display value.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getFinalDamage(spellLevel, caster, 0), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", 8)
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            LivingEntity target = null;
            // The stored target is checked again because it may have died or become friendly
            // during the 60-tick charge.
            if (playerMagicData.getAdditionalCastData() instanceof TargetEntityCastData targetCastData) {
                LivingEntity selected = targetCastData.getTarget(serverLevel);
                if (selected != null && IAuthoritativeHealth.combatAlive(selected)
                        && selected != caster
                        && !MaidSpellAllyResolver.areFriendly(caster, selected)) {
                    target = selected;
                }
            }

            // Both damage values are fixed when the entity is created, and the final damage is
            // passed at phase 0.
            SevenStarGuidanceEntity entity = new SevenStarGuidanceEntity(
                    serverLevel,
                    caster,
                    target,
                    getStarDamage(spellLevel, caster),
                    getFinalDamage(spellLevel, caster, 0)
            );
            // Spawn on the target if one was chosen, otherwise on the caster
            entity.m_6034_(
                    target != null ? target.m_20185_() : caster.m_20185_(),
                    target != null ? target.m_20186_() : caster.m_20186_(),
                    target != null ? target.m_20189_() : caster.m_20189_()
            );
            serverLevel.m_7967_(entity);
            // Cleared so a stale target cannot carry over into the next cast.
            playerMagicData.resetAdditionalCastData();
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * With spell power 20 each star deals 3.6.
     */
    public float getStarDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster) * 0.18F;
    }

    /**
     * Each phase adds a quarter of the base. With power 20, phase 0 gives 6.5 and phase 2 gives
     * 9.75.
     */
    public float getFinalDamage(int spellLevel, LivingEntity caster, int phase) {
        return getSpellPower(spellLevel, caster) * 0.325F * (1.0F + phase * 0.25F);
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
