// Stand-in for Minecraft's BufferBuilder: records vertices, their positions moved by the pose matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final VertexFormat format;
    private final List<float[]> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.format = format;
    }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[]{position.x, position.y, position.z, 0.0F, 0.0F, Float.intBitsToFloat(-1)});
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        float[] vertex = vertices.get(vertices.size() - 1);
        vertex[3] = u;
        vertex[4] = v;
        return this;
    }

    public BufferBuilder setColor(int argb) {
        vertices.get(vertices.size() - 1)[5] = Float.intBitsToFloat(argb);
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(format, List.copyOf(vertices));
    }
}
