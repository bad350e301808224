// Stand-in for Minecraft's ReceivingLevelScreen: shown while a new level loads, without pausing.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen extends Screen {
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
