// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    protected void hurtArmor(DamageSource source, float amount) {
        inventory.hurtArmor(source, amount, Inventory.ALL_ARMOR_SLOTS);
    }

    public boolean isCreative() {
        return false;
    }

    public boolean m_7500_() {
        return isCreative();
    }
}
