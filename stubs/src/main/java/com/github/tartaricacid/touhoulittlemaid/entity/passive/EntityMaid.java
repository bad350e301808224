// Stand-in for the maid mod's EntityMaid: a tameable maid with her own hurt and death handling.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class EntityMaid extends TamableAnimal {
    public static final EntityType<EntityMaid> TYPE = new EntityType<>(EntityMaid::new);

    private final BaubleItemHandler maidBauble = new BaubleItemHandler(8);

    public EntityMaid(EntityType<EntityMaid> type, Level level) {
        super(type, level);
    }

    public BaubleItemHandler getMaidBauble() {
        return maidBauble;
    }

    @Override
    public void tick() {
        super.tick();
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
