// Stand-in for the spellbook mod's thunderstorm effect: at intervals, lightning strikes the living entities near its caster.
package io.redspace.ironsspellbooks.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class ThunderstormEffect extends MobEffect {
    private static final DamageType LIGHTNING = new DamageType("lightningBolt");
    private static final int STRIKE_INTERVAL = 20;
    private static final double RADIUS = 8.0;
    private static final float DAMAGE = 6.0F;

    public ThunderstormEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x4F6BD8);
    }

    @Override
    public boolean isDurationEffectTick(int duration, int amplifier) {
        return duration % STRIKE_INTERVAL == 0;
    }

    @Override
    public void applyEffectTick(LivingEntity caster, int amplifier) {
        DamageSource lightning = new DamageSource(Holder.direct(LIGHTNING), null, caster);
        for (LivingEntity target : caster.level().getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(RADIUS), target -> canStrike(caster, target))) {
            target.hurt(lightning, DAMAGE);
        }
    }

    // Whom the storm strikes: anyone living near the caster but the caster.
    private boolean canStrike(LivingEntity caster, LivingEntity target) {
        return target != caster;
    }
}
