// Stand-in for Minecraft's VertexSorting: how translucent quads are ordered; only named here.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting ORTHOGRAPHIC_Z = new VertexSorting() {
    };
}
