// Stand-in for Minecraft's Enemy: marks the mobs hostile to players.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
