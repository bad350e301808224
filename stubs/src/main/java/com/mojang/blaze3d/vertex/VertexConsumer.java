// Stand-in for Minecraft's VertexConsumer: takes vertices one by one; light, overlay and normals are not kept here.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setColor(int argb);

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (alpha * 255.0F) << 24 | (int) (red * 255.0F) << 16 | (int) (green * 255.0F) << 8 | (int) (blue * 255.0F));
    }

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return addVertex(pose, x, y, z);
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return setColor(red, green, blue, alpha);
    }

    default VertexConsumer m_7421_(float u, float v) {
        return setUv(u, v);
    }

    default VertexConsumer m_86008_(int overlay) {
        return this;
    }

    default VertexConsumer m_85969_(int light) {
        return this;
    }

    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    // A vertex here is complete once the next one starts.
    default void m_5752_() {
    }
}
