// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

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

    // A plain hand's attack, unless a listener cancels it.
    public void attack(Entity target) {
        if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            // Fixed 1 damage; the game scales by attack damage and cooldown, with crits.
            target.hurt(new DamageSource(Holder.direct(new DamageType("player")), this, this), 1.0F);
        }
    }

    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // PASS without the target ever interacting.
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target)).isCanceled()
                ? InteractionResult.FAIL : InteractionResult.PASS;
    }

    public boolean isCreative() {
        // Always false; the game reads the game mode.
        return false;
    }

    public boolean m_7500_() {
        return isCreative();
    }
}
