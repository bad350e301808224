// Stand-in for Minecraft's DeltaTracker: how far into the next game tick a frame is drawn.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
