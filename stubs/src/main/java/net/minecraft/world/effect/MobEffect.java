// Stand-in for Minecraft's MobEffect: a kind of status effect, which may act on its entity on chosen ticks.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isDurationEffectTick(int duration, int amplifier) {
        return m_6584_(duration, amplifier);
    }

    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void applyEffectTick(LivingEntity entity, int amplifier) {
        m_6742_(entity, amplifier);
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}
