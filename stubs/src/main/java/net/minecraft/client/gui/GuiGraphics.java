// Stand-in for Minecraft's GuiGraphics: GUI drawing through its pose, as quads handed to the tesselator.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    /**
     * Both arguments are ignored in this stub, while Minecraft's GuiGraphics keeps the buffer
     * source for batched drawing.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Draws at once with the corners as given, while Minecraft's fill swaps reversed corners and
     * batches through a GUI render type.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        Matrix4f matrix = pose.last().pose();
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        buffer.addVertex(matrix, minX, minY, 0.0F).setColor(color);
        buffer.addVertex(matrix, minX, maxY, 0.0F).setColor(color);
        buffer.addVertex(matrix, maxX, maxY, 0.0F).setColor(color);
        buffer.addVertex(matrix, maxX, minY, 0.0F).setColor(color);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    // Draws the (u, v, uWidth, vHeight) part of a texture of the given size stretched over the box.
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
        Matrix4f matrix = pose.last().pose();
        float u0 = u / textureWidth;
        float u1 = (u + uWidth) / textureWidth;
        float v0 = v / textureHeight;
        float v1 = (v + vHeight) / textureHeight;
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(matrix, x, y, 0.0F).setUv(u0, v0);
        buffer.addVertex(matrix, x, y + height, 0.0F).setUv(u0, v1);
        buffer.addVertex(matrix, x + width, y + height, 0.0F).setUv(u1, v1);
        buffer.addVertex(matrix, x + width, y, 0.0F).setUv(u1, v0);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }
}
