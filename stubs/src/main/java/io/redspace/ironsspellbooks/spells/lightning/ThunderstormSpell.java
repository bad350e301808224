// Stand-in for the spellbook mod's Thunderstorm: once cast, a storm follows the caster for a while.
package io.redspace.ironsspellbooks.spells.lightning;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.effect.ThunderstormEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThunderstormSpell extends AbstractSpell {
    private static final ResourceLocation SPELL_ID = new ResourceLocation("irons_spellbooks", "thunderstorm");
    private static final MobEffect STORM = new ThunderstormEffect();
    private static final int DURATION_TICKS = 200;

    private final DefaultConfig config = new DefaultConfig().build();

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

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        // The storm lasts a fixed 200 ticks at amplifier 0, whatever the spell level or caster;
        // the mod's storm scales with spell power.
        caster.addEffect(new MobEffectInstance(STORM, DURATION_TICKS, 0));
    }
}
