/*
 * Applies a harmful stun to nearby hostile entities and keeps them from acting until it expires.
 * shockwave picks the targets, applies the effect and draws a ring of particles. The effect then
 * calls interrupt every tick through m_6742_, and interrupt is also called once at the moment the
 * stun lands. Separately, the static event handlers read isStunned to cancel attacks and
 * interactions started by a stunned entity.
 */
package com.github.pelriria.maidspell.effect;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.IronsSpellbooksCompat;
import com.github.pelriria.maidspell.compat.irons_spellbooks.event.StaranchorStunSpellInterrupt;
import com.github.pelriria.maidspell.particle.MaidSpellParticles;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 星界锚晕眩：使被冲击波波及的实体无法行动，持续时间由 {@link #STUN_TICKS} 控制。
 *
 * <p>行动抑制分两层：</p>
 * <ul>
 *   <li><b>进度层</b>：晕眩期间每 tick 调用 {@link #interrupt(LivingEntity)}
 *       （速度清零、停止使用物品、挥手进度归零、停路、法术中断）。</li>
 *   <li><b>事件层</b>：本类监听 {@link AttackEntityEvent} / {@link PlayerInteractEvent}，晕眩中取消
 *       被晕实体发起的攻击/互动。</li>
 * </ul>
 */
public final class StaranchorStunEffect extends MobEffect {

    /** 晕眩持续时长：120 tick = 6s。 */
    public static final int STUN_TICKS = 120;

    /** 冲击波晕眩半径（格）。 */
    public static final double SHOCKWAVE_RADIUS = 6.0;

    public StaranchorStunEffect() {
        // The effect is in the HARMFUL category, and the second argument is its colour as a packed
        // RGB value.
        super(MobEffectCategory.HARMFUL, 0x9991BA);
    }

    /**
     * 目标是否处于星界锚晕眩中。效果未注册时返回 false，
     * 调用方无需自行判空。
     */
    public static boolean isStunned(LivingEntity entity) {
        // The presence check comes before get(), so if the effect is not registered this returns
        // false instead of failing.
        return MaidSpellEffects.STARANCHOR_STUN.isPresent()
                && entity.m_21023_(MaidSpellEffects.STARANCHOR_STUN.get());
    }

    /**
     * 以 {@code user} 为中心对半径 {@link #SHOCKWAVE_RADIUS} 内、且对其敌方
     * （{@link MaidSpellAllyResolver}）的存活、非旁观、非创造模式玩家的实体施加晕眩。
     *
     * <p>施加晕眩成功时立即执行一次进度中断；
     * 每 tick 的持续抑制由 {@link #interrupt(LivingEntity)} 从 {@code m_6742_} 承接。</p>
     */
    public static void shockwave(ServerLevel serverLevel, LivingEntity user) {
        // The area query returns a box, so the squared-distance test against 36 (6²) trims its
        // corners down to a sphere; an entity 5 blocks out on x and 5 on z gives 50 > 36 and is
        // skipped.
        List<LivingEntity> victims = serverLevel.m_6443_(LivingEntity.class,
                user.m_20191_().m_82400_(SHOCKWAVE_RADIUS),
                e -> e != user
                        && IAuthoritativeHealth.combatAlive(e)
                        && !e.m_5833_()
                        && !((e instanceof Player p) && p.m_7500_())
                        && user.m_20280_(e) <= SHOCKWAVE_RADIUS * SHOCKWAVE_RADIUS
                        && !MaidSpellAllyResolver.areFriendly(user, e));
        for (LivingEntity victim : victims) {
            // interrupt runs only when the call reports that the effect was applied, so targets
            // that refuse the effect are left untouched.
            if (victim.m_147207_(new MobEffectInstance(MaidSpellEffects.STARANCHOR_STUN.get(),
                    STUN_TICKS, 0, false, false, false), user)) {
                interrupt(victim);
            }
        }
        // 冲击环：48 个 VOID_SPELL 粒子沿地面圆周向外展开。
        Vec3 center = user.m_20182_().m_82520_(0, 0.15, 0);
        for (int i = 0; i < 48; i++) {
            // The step is 2π/48 = 7.5°; at i = 12 the angle is π/2, giving cos 0 and sin 1, so
            // that particle sits 6 blocks along +z.
            double angle = 2 * Math.PI * i / 48.0;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // A count of 0 together with the (cos, 0, sin) offsets and 0.15 sends each particle
            // outward from the centre.
            serverLevel.m_8767_(MaidSpellParticles.VOID_SPELL.get(),
                    center.f_82479_ + cos * SHOCKWAVE_RADIUS, center.f_82480_,
                    center.f_82481_ + sin * SHOCKWAVE_RADIUS,
                    0, cos, 0.0, sin, 0.15);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // 每 tick 循环抑制。
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Both the per-tick path and shockwave share this routine, so any change to interrupt
        // affects both.
        interrupt(entity);
    }

    /**
     * 打断目标当前进度：速度清零、停止使用物品、挥手进度归零；
     * 在服务端侧还会停路并中断法术施放。
     */
    public static void interrupt(LivingEntity entity) {
        // These first steps run on both client and server, so motion and item use stop locally as
        // well.
        entity.m_20256_(Vec3.f_82478_);
        entity.m_183634_();
        entity.m_5810_();
        entity.f_20911_ = false;   // 挥手状态归零
        entity.f_20913_ = 0;
        // Client-side worlds return here; the steps below (path stop, spell cancel, maid
        // spellbook) touch server state only.
        if (entity.m_9236_().f_46443_) return;
        entity.f_19864_ = true;            // 标记速度变化，同步到客户端
        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();    // 停止寻路
        }
        // The compat call runs only when that mod is loaded.
        if (IronsSpellbooksCompat.isLoaded()) {
            StaranchorStunSpellInterrupt.interrupt(entity);
        }
        // 女仆持有的法术书也停掉。
        if (entity instanceof EntityMaid maid) {
            // getOrCreateManager can create a manager for a maid that had none, and it is then
            // told to stop casting.
            SpellBookManager
                    .getOrCreateManager(maid).stopAllCasting(maid);
        }
    }

    // ---- 事件层：取消被晕实体发起的攻击/互动 ----------------------

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // Canceling drops the stunned player's attack before it happens.
        if (isStunned(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent event) {
        // Not every PlayerInteractEvent subtype can be canceled, and calling setCanceled on one
        // that can't fails, so isCancelable is checked first.
        if (event.isCancelable() && isStunned(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
