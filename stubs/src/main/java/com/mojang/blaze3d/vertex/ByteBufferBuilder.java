// Stand-in for Minecraft's ByteBufferBuilder: the memory a buffer source builds into; the recording buffers here need
// none of their own.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
    public ByteBufferBuilder(int capacity) {
    }
}
