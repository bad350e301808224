// Stand-in for Minecraft's ChatFormatting: the text colours the mod's messages use.
package net.minecraft;

public enum ChatFormatting {
    RED, LIGHT_PURPLE
}
