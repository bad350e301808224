// Stand-in for Minecraft's MeshData: the finished vertices of one draw, each as x, y, z, u, v and ARGB colour.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat format, List<float[]> vertices) implements AutoCloseable {
    @Override
    public void close() {
    }
}
