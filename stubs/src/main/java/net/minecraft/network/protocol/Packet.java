// Stand-in for Minecraft's Packet: a message handled by the other side's listener.
package net.minecraft.network.protocol;

@FunctionalInterface
public interface Packet<T> {
    void handle(T listener);
}
