// Stand-in for Minecraft's Criterion: one condition of an advancement, by the trigger that meets it.
package net.minecraft.advancements;

public record Criterion(String trigger) {
}
