// Stand-in for the spellbook mod's AbstractSpell: a spell's numbers and its cast flow (pre-cast check, cast time, cast).
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    protected int castTime;
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    public abstract ResourceLocation getSpellResource();

    public String getSpellId() {
        return getSpellResource().toString();
    }

    // The cooldown in ticks.
    public int getSpellCooldown() {
        return (int) (getDefaultConfig().cooldownInSeconds * 20);
    }

    public AnimationHolder getCastStartAnimation() {
        return AnimationHolder.none();
    }

    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.none();
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    public boolean allowCrafting() {
        return true;
    }

    public boolean allowLooting() {
        return true;
    }

    public int getManaCost(int spellLevel) {
        return baseManaCost + manaCostPerLevel * (spellLevel - 1);
    }

    // Scaled by the caster's spell power where its type has that attribute.
    public float getSpellPower(int spellLevel, Entity caster) {
        // Only the general spell power attribute scales the result here, unlike the mod, which
        // also multiplies in the caster's power for the spell's school and a configured power
        // multiplier.
        AttributeInstance spellPower = caster instanceof LivingEntity living ? living.getAttribute(AttributeRegistry.SPELL_POWER) : null;
        return (float) ((baseSpellPower + spellPowerPerLevel * (spellLevel - 1)) * (spellPower == null ? 1.0 : spellPower.getValue()));
    }

    public int getEffectiveCastTime(int spellLevel, LivingEntity caster) {
        return getCastType() == CastType.INSTANT ? 0 : castTime;
    }

    public DamageSource getDamageSource(Entity projectile, Entity attacker) {
        return new DamageSource(Holder.direct(new DamageType(getSpellResource().toString())), projectile, attacker);
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        return true;
    }

    // Starts a cast: the pre-cast check, then the cast time counting down with the server tick, then onCast.
    public boolean attemptInitCastSpell(Level level, int spellLevel, LivingEntity caster, CastSource castSource) {
        MagicData magicData = MagicData.getPlayerMagicData(caster);
        // This stub neither checks nor spends mana and sets no cooldown, unlike the mod, whose
        // cast flow refuses a spell that is on cooldown or lacks mana.
        if (level.isClientSide() || magicData.isCasting() || !checkPreCastConditions(level, spellLevel, caster, magicData)) {
            return false;
        }
        magicData.initiateCast(this, spellLevel, getEffectiveCastTime(spellLevel, caster), castSource);
        onServerPreCast(level, spellLevel, caster, magicData);
        if (magicData.getCastDurationRemaining() <= 0) {
            MagicManager.finishCast(caster, magicData);
        }
        return true;
    }

    public void onServerPreCast(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
    }

    public void onServerCastComplete(Level level, int spellLevel, LivingEntity caster, MagicData magicData, boolean cancelled) {
        magicData.resetCastingState();
    }
}
