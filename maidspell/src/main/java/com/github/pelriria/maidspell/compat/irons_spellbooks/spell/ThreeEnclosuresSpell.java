/*
 * Defines a boss-only ender spell that, after a 24-tick charge, places a
 * ThreeEnclosuresFieldEntity at an enemy's position, or at the caster's when no enemy qualifies.
 * The target travels in the magic data as TargetEntityCastData. checkPreCastConditions keeps a
 * stored target that is still valid; otherwise it fills the data from the look-at helper for
 * non-mobs or from a mob's attack target. onCast reads the target back, falls back to a mob's
 * current target and then to the caster, and clears the data. A target counts only while it passes
 * the authoritative alive check and is not friendly to the caster.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.ThreeEnclosuresFieldEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

@AutoSpellConfig
public class ThreeEnclosuresSpell extends AbstractSpell implements BossExclusiveSpell {
    public static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell",
            "three_enclosures");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(75)
            .build();

    /**
     * The base and per-level power go into getSpellPower, which getWallDamage then scales.
     */
    public ThreeEnclosuresSpell() {
        this.castTime = 24;
        this.baseManaCost = 50;
        this.manaCostPerLevel = 12;
        this.baseSpellPower = 8;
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
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        // A target already stored from an earlier check is kept while it is still valid, and the
        // cast goes ahead without retargeting. An invalid one is dropped so the steps below can
        // choose again.
        if (magicData.getAdditionalCastData() instanceof TargetEntityCastData targetData
                && level instanceof ServerLevel serverLevel) {
            LivingEntity target = targetData.getTarget(serverLevel);
            if (IAuthoritativeHealth.combatAlive(target) && !MaidSpellAllyResolver.areFriendly(caster, target)) {
                return true;
            }
            magicData.resetAdditionalCastData();
        }
        // Non-mob casters pick an enemy they are looking at within 32 blocks. Friendly and dead
        // entities are excluded.
        // The helper's result is ignored, so a missing target does not block the cast.
        if (!(caster instanceof Mob)) {
            Utils.preCastTargetHelper(level, caster, magicData, this, 32, 0.2f, false,
                    target -> target != caster && IAuthoritativeHealth.combatAlive(target)
                            && !MaidSpellAllyResolver.areFriendly(caster, target));
        }
        // Mobs skip the look-at helper and use their current attack target, storing it as cast
        // data for onCast. A missing, dead or friendly target stores nothing.
        if (caster instanceof Mob mob && level instanceof ServerLevel serverLevel) {
            LivingEntity target = mob.getTarget();
            if (IAuthoritativeHealth.combatAlive(target) && !MaidSpellAllyResolver.areFriendly(caster, target)) {
                magicData.setAdditionalCastData(new TargetEntityCastData(target));
            }
        }
        // This check never fails, so a caster with no enemy still casts and gets a field centered
        // on itself.
        return true;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, @Nullable LivingEntity caster) {
        // Both lines are fixed: the area is a translated description, and the 12-second duration
        // is a literal rather than a value read from the field.
        return List.of(
                Component.translatable("spell.touhou_little_maid_spell.three_enclosures.area"),
                Component.translatable("ui.irons_spellbooks.duration", 12));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        if (!level.isClientSide && level instanceof ServerLevel serverLevel) {
            LivingEntity target = null;
            if (magicData.getAdditionalCastData() instanceof TargetEntityCastData targetData) {
                target = targetData.getTarget(serverLevel);
            }
            // The stored target was chosen before the 24-tick charge, so it has to pass the alive
            // and friendliness checks again at release.
            boolean selectedTarget = IAuthoritativeHealth.combatAlive(target)
                    && !MaidSpellAllyResolver.areFriendly(caster, target);
            // If the stored target fails, a mob gets a second chance through its current attack
            // target, which may have changed during the charge.
            if (!selectedTarget && caster instanceof Mob mob && IAuthoritativeHealth.combatAlive(mob.getTarget())
                    && !MaidSpellAllyResolver.areFriendly(caster, mob.getTarget())) {
                target = mob.getTarget();
                selectedTarget = true;
            }
            // Without a valid enemy the field is centered on the caster.
            if (!selectedTarget) {
                target = caster;
            }
            Vec3 center = target.position();
            ThreeEnclosuresFieldEntity field = new ThreeEnclosuresFieldEntity(
                    serverLevel, caster, center, spellLevel, !selectedTarget);
            serverLevel.addFreshEntity(field);
            // Clearing the cast data makes the next cast pick its target again.
            magicData.resetAdditionalCastData();
        }
        super.onCast(level, spellLevel, caster, castSource, magicData);
    }

    public float getWallDamage(int spellLevel, LivingEntity caster) {
        // A quarter of spell power, never below 1. Example: a power of 12 gives 3, while a power
        // of 2 gives 0.5, which is raised to 1.
        return Math.max(1f, getSpellPower(spellLevel, caster) * 0.25f);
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
