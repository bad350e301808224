// Stand-in for the maid mod's EntityMaid: a tameable maid with her own hurt and death handling.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class EntityMaid extends TamableAnimal {
    public static final EntityType<EntityMaid> TYPE = new EntityType<>(EntityMaid::new);

    public EntityMaid(EntityType<EntityMaid> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
    }
}
