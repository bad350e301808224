// Stand-in for Minecraft's ReceivingLevelScreen: shown while a new level loads.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen extends Screen {
}
