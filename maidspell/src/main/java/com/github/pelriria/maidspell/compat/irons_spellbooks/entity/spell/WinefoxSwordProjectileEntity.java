package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.WinefoxSpearImpactEffects;

import io.redspace.ironsspellbooks.api.entity.NoKnockbackProjectile;

import java.util.Comparator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * The boss's thrown sword: it flies straight, and the first enemy on its path takes a spear impact
 * with its echo blast, which spends the sword. A sword array keeps one, never added to the level,
 * as the proxy through which each of its swords hits.
 */
public class WinefoxSwordProjectileEntity extends Projectile implements NoKnockbackProjectile {
    /**
     * A thrown sword that hits nothing is gone after 5 seconds.
     */
    private static final int LIFETIME = 100;
    private static final float ECHO_RADIUS = 1.5F;

    private float damage;

    public WinefoxSwordProjectileEntity(EntityType<? extends WinefoxSwordProjectileEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /**
     * Puts the proxy where an array sword is, moving as that sword moves; a planted sword stands
     * still.
     */
    public void prepareArrayContact(Vec3 position, Vec3 movement, boolean planted) {
        setPos(position);
        setDeltaMovement(planted ? Vec3.ZERO : movement);
    }

    /**
     * Live enemies of the owner, but not spectators or creative players.
     */
    public boolean canArrayHit(Entity entity) {
        return entity != getOwner() && entity instanceof LivingEntity living && IAuthoritativeHealth.combatAlive(living)
                && !living.isSpectator() && !(living instanceof Player player && player.isCreative())
                && !MaidSpellAllyResolver.areFriendly(getOwner(), living);
    }

    public void hitArrayFlight(EntityHitResult hit) {
        WinefoxSpearImpactEffects.applyImpactDamage(hit.getEntity(), this, getOwner(), damage);
        if (level() instanceof ServerLevel serverLevel) {
            WinefoxSpearImpactEffects.spawnEchoBlast(serverLevel, hit.getLocation(), ECHO_RADIUS);
        }
        discard();
    }

    /**
     * A planted sword cuts whoever touches it without being spent.
     */
    public void applyArrayContact(Entity entity) {
        if (canArrayHit(entity)) {
            entity.hurt(damageSources().thrown(this, getOwner()), damage);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        Entity hit = level().getEntities(this, new AABB(start, end).inflate(1.0), this::canArrayHit).stream()
                .filter(entity -> entity.getBoundingBox().inflate(0.3).clip(start, end).isPresent())
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(start))).orElse(null);
        if (hit != null && !ForgeEventFactory.onProjectileImpact(this, new EntityHitResult(hit))) {
            hitArrayFlight(new EntityHitResult(hit));
            return;
        }
        setPos(end);
        if (tickCount > LIFETIME) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
    }
}
