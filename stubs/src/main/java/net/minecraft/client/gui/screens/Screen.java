// Stand-in for Minecraft's Screen: what the client shows over the level; a screen pauses a single-player game unless
// it says otherwise.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public boolean isPauseScreen() {
        return true;
    }
}
