// Stand-in for Minecraft's BufferUploader: draws a finished mesh with the current shader; with no screen the mesh is
// only released.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        mesh.close();
    }
}
