/*
 * Defines a beneficial effect and a test that spots void damage by its message id.
 */
package com.github.pelriria.maidspell.effect;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 虚空行走：星界锚法球带来的效果，期间虚空伤害大幅减免（见 StaranchorPearlEvents）。
 */
public final class VoidWalkEffect extends MobEffect {

    public VoidWalkEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x9991BA);
    }

    /** 是否为虚空（掉出世界）伤害。 */
    public static boolean isVoidDamage(DamageSource source) {
        // Calling equals on the literal gives false, not an exception, when the id is null.
        return "outOfWorld".equals(source.getMsgId());
    }
}
