// Stand-in for Minecraft's Screen: what the client shows over the level.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
