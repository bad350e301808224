// Stand-in for Minecraft's DamageType: what kind of damage a source deals.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
