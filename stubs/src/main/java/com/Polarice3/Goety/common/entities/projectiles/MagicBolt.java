// Stand-in for Goety's magic bolt: flies straight and hurts the first living entity it meets other than its owner.
package com.Polarice3.Goety.common.entities.projectiles;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class MagicBolt extends Projectile {
    public static final EntityType<MagicBolt> TYPE = new EntityType<>(MagicBolt::new, 0.3F, 0.3F);
    private static final int LIFETIME = 100;
    private static final float DAMAGE = 4.0F;

    public MagicBolt(EntityType<? extends MagicBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        setPos(position().add(getDeltaMovement()));
        LivingEntity hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), entity -> entity != getOwner())
                .stream().findFirst().orElse(null);
        if (hit != null) {
            hit.hurt(new DamageSource(Holder.direct(new DamageType("magic")), this, getOwner()), DAMAGE);
            discard();
        } else if (tickCount >= LIFETIME) {
            discard();
        }
    }
}
