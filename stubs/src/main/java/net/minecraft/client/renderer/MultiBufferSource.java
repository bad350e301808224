// Stand-in for Minecraft's MultiBufferSource: where drawn vertices go; the GUI here draws through the tesselator.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
