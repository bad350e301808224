// Stand-in for Minecraft's MultiBufferSource: where drawn vertices go, one recording buffer per render type; the GUI
// here draws through the tesselator.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    default VertexConsumer m_6299_(RenderType type) {
        return getBuffer(type);
    }

    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return builders.computeIfAbsent(type, ignored -> new BufferBuilder(type.mode(), type.format()));
        }

        // Each batch is drawn in its render type, in the order the types were first asked for.
        public void endBatch() {
            List.copyOf(builders.keySet()).forEach(this::endBatch);
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = builders.remove(type);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh != null) {
                type.draw(mesh);
            }
        }
    }
}
