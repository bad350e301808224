/*
 * Applies spear projectile damage, then may add a second, void-sourced hit capped by the
 * non-lethal duel limit. The second hit needs a living target that is still combat-alive and a
 * living owner without void phase. spawnEchoBlast only emits particles: an ender burst and one
 * blastwave sized to 90% of the radius.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.VoidPhaseSpell;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Spear impact damage and echo blast effects. */
public final class WinefoxSpearImpactEffects {
    private WinefoxSpearImpactEffects() {}

    public static void applyImpactDamage(Entity target, Entity projectile, @Nullable Entity owner, float damage) {
        DamageSource damageSource = target.m_269291_().m_269104_(projectile, owner);
        // The follow-up is skipped when the first damage call returns false, the target is not
        // living or no longer combat-alive, the owner is not living, or the shooter already has
        // void phase.
        if (!target.m_6469_(damageSource, damage)
            || !(target instanceof LivingEntity living) || !IAuthoritativeHealth.combatAlive(living)
            || !(owner instanceof LivingEntity shooter) || WinefoxBossSpells.hasVoidPhase(shooter)) {
            return;
        }

        VoidPhaseSpell spell = (VoidPhaseSpell) IronsSpellbooksCompatSpells.VOID_PHASE.get();
        // The follow-up starts from the level-1 Void Phase bonus damage and passes through
        // duelFollowUpLimit; a result of zero or less skips the second hit.
        float followUp = WinefoxNonLethalGuard.duelFollowUpLimit(
            living, damageSource, 0.0F, spell.getBonusDamage(1, shooter));
        if (followUp <= 0) return;
        int invulnerability = living.f_19802_;
        Vec3 motion = living.m_20184_();
        try {
            // Zeroing the saved invulnerability value lets the second hit apply right after the
            // first. The finally block restores that value and the motion even if the hit throws.
            living.f_19802_ = 0;
            DamageSource voidSource = new DamageSource(
                living.m_269291_().m_269341_().m_269150_(), projectile, owner);
            living.m_6469_(voidSource, followUp);
        } finally {
            living.f_19802_ = invulnerability;
            // Restore the motion so the follow-up hit adds no knockback.
            living.m_20256_(motion);
        }
    }

    public static void spawnEchoBlast(ServerLevel level, Vec3 position, float radius) {
        MagicManager.spawnParticles(level, ParticleHelper.UNSTABLE_ENDER, position.f_82479_, position.f_82480_,
            position.f_82481_, 25, 0, 0, 0, 0.18, false);
        MagicManager.spawnParticles(level,
            new BlastwaveParticleOptions(SchoolRegistry.ENDER.get().getTargetingColor(), radius * 0.9F),
            position.f_82479_, position.f_82480_, position.f_82481_, 1, 0, 0, 0, 0, true);
    }
}
