/*
 * Cuts void damage to about 5% for any entity under the void-walk effect; damage of any other kind
 * passes through unchanged.
 */
package com.github.pelriria.maidspell.event;

import com.github.pelriria.maidspell.effect.MaidSpellEffects;
import com.github.pelriria.maidspell.effect.VoidWalkEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 星界锚法球专属的零散逻辑。
 * <p>
 * 当前职责：
 * <ul>
 *   <li>{@link #onLivingDamage}：对处于虚空行走效果下的实体减免 95% 虚空伤害。</li>
 * </ul>
 */
public final class StaranchorPearlEvents {

    private StaranchorPearlEvents() {}

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!VoidWalkEffect.isVoidDamage(event.getSource())) return;
        LivingEntity entity = event.getEntity();
        // 虚空行走效果下虚空伤害只保留约 5%
        MobEffect voidWalk = MaidSpellEffects.VOID_WALK.get();
        // The null check keeps the handler from failing when no void-walk effect is available.
        if (voidWalk != null && entity.m_21023_(voidWalk)) {
            // For example, 20 void damage becomes about 1.0.
            event.setAmount(event.getAmount() * 0.050000012F);
            return;
        }
    }
}
