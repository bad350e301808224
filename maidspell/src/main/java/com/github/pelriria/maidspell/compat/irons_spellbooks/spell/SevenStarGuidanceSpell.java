/*
 * Defines a boss-only ender spell that, after a 60-tick charge, spawns a SevenStarGuidanceEntity
 * on a chosen enemy or, with none, at the caster. Player casters pick a target while charging
 * through the spellbook helper, which stores it in the magic data. onCast checks that target again
 * on the server and then clears the data. Star and final damage are worked out from spell power
 * once, at cast time, and handed to the entity. The static finalBeamDamage and shatterDamage scale
 * that final base by a hit count.
 */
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

public class SevenStarGuidanceSpell extends AbstractSpell implements BossExclusiveSpell {
    public static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell",
            "seven_star_guidance");

    /**
     * Range in blocks of the look-at target search that server players run before casting.
     */
    private static final int TARGET_RANGE = 32;
    /**
     * Applied to both the star damage and the base final damage, on top of their own ratios.
     */
    private static final float DAMAGE_MULTIPLIER = 1.5f;
    private static final float FINAL_DAMAGE_RATIO = 0.325f;
    private static final float FINAL_HIT_BONUS = 0.20f;
    private static final float SHATTER_BASE_RATIO = 0.75f;
    private static final float SHATTER_HIT_BONUS = 0.10f;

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
        return this.defaultConfig;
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
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        // Only server players run the targeting helper. Its result is ignored, so a player with no
        // enemy in sight can still cast and gets a ritual placed on themselves.
        if (caster instanceof ServerPlayer) {
            Utils.preCastTargetHelper(level, caster, magicData, this, TARGET_RANGE, 0.2f, false,
                    target -> target != caster && !MaidSpellAllyResolver.areFriendly(caster, target));
        }
        // The cast is refused only when the caster itself fails the authoritative alive check.
        return IAuthoritativeHealth.combatAlive(caster);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows the base final damage to one decimal place. The projectile count of 8 is a fixed
        // display value.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getBaseFinalDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", 8));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        // The ritual is spawned only on the server; the client side only reaches the super call.
        if (!level.isClientSide && level instanceof ServerLevel serverLevel) {
            LivingEntity target = null;
            if (magicData.getAdditionalCastData() instanceof TargetEntityCastData targetData) {
                LivingEntity candidate = targetData.getTarget(serverLevel);
                // The stored target was picked before the charge began, so it is checked again
                // here. If the check fails, target stays null and the ritual is placed at the
                // caster instead of the cast being stopped.
                if (candidate != null && IAuthoritativeHealth.combatAlive(candidate)
                        && candidate != caster && !MaidSpellAllyResolver.areFriendly(caster, candidate)) {
                    target = candidate;
                }
            }
            // Both damage values are fixed when the entity is created.
            SevenStarGuidanceEntity ritual =
                    new SevenStarGuidanceEntity(serverLevel, caster, target,
                            getStarDamage(spellLevel, caster), getBaseFinalDamage(spellLevel, caster));
            ritual.setPos(target != null ? target.getX() : caster.getX(),
                    target != null ? target.getY() : caster.getY(),
                    target != null ? target.getZ() : caster.getZ());
            serverLevel.addFreshEntity(ritual);
            // Clearing the cast data keeps this target from carrying over into the next cast.
            magicData.resetAdditionalCastData();
        }
        super.onCast(level, spellLevel, caster, castSource, magicData);
    }

    public float getStarDamage(int spellLevel, LivingEntity caster) {
        // Example: with a spell power of 10, 10 × 0.18 × 1.5 gives 2.7 per star.
        return getSpellPower(spellLevel, caster) * 0.18f * DAMAGE_MULTIPLIER;
    }

    public float getBaseFinalDamage(int spellLevel, LivingEntity caster) {
        // Example: with a spell power of 10, 10 × 0.325 × 1.5 gives 4.875.
        return getSpellPower(spellLevel, caster) * FINAL_DAMAGE_RATIO * DAMAGE_MULTIPLIER;
    }

    public static float finalBeamDamage(float baseFinalDamage, int hitCount) {
        // A negative hit count counts as zero. Example: a base of 4.875 with 3 hits gives 4.875 ×
        // 1.6 = 7.8.
        return baseFinalDamage * (1f + Math.max(0, hitCount) * FINAL_HIT_BONUS);
    }

    public static float shatterDamage(float baseFinalDamage, int hitCount) {
        // Starts at three quarters of the base and grows half as fast per hit as the final beam,
        // so it is always below finalBeamDamage for the same inputs. Example: a base of 4.875 with
        // 3 hits gives 4.875 × 1.05 ≈ 5.12.
        return baseFinalDamage * (SHATTER_BASE_RATIO + Math.max(0, hitCount) * SHATTER_HIT_BONUS);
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
