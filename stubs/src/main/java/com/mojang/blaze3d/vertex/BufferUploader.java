// Stand-in for Minecraft's BufferUploader: draws a finished mesh with the current shader and texture; with no screen
// each draw is kept in the frame's record instead, which the client clears as a frame starts.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class BufferUploader {
    private static final List<Draw> FRAME = new ArrayList<>();

    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        FRAME.add(new Draw(mesh, RenderSystem.getShader(), RenderSystem.getShaderTextureLocation(0)));
        mesh.close();
    }

    public static List<Draw> drawnThisFrame() {
        return List.copyOf(FRAME);
    }

    public static void clearFrame() {
        FRAME.clear();
    }

    public record Draw(MeshData mesh, ShaderInstance shader, ResourceLocation texture) {
    }
}
