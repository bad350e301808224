// Stand-in for Minecraft's MobEffectInstance: an effect on an entity, with its remaining duration and level.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    // Applies the effect on its ticks and counts one tick down; false once the effect has run out.
    public boolean tick(LivingEntity entity) {
        if (effect.isDurationEffectTick(duration, amplifier)) {
            effect.applyEffectTick(entity, amplifier);
        }
        return --duration > 0;
    }
}
