// Stand-in for Minecraft's Inventory: a player's armour slots, which take wear from hits.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int[] ALL_ARMOR_SLOTS = {0, 1, 2, 3};

    public final Player f_35978_;
    public final ItemStack[] armor = new ItemStack[4];

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    // Each worn piece in the slots takes a quarter of the damage as wear, at least one point.
    public void hurtArmor(DamageSource source, float damage, int[] slots) {
        int wear = (int) Math.max(1.0F, damage / 4.0F);
        Arrays.stream(slots).mapToObj(slot -> armor[slot]).filter(stack -> stack != null)
                .forEach(stack -> stack.setDamageValue(stack.getDamageValue() + wear));
    }
}
