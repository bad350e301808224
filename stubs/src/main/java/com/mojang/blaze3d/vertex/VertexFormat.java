// Stand-in for Minecraft's VertexFormat: the elements of a vertex, and the primitive mode they are drawn in.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
