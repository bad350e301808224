// Stand-in for Minecraft's Enemy: marks a hostile mob.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
