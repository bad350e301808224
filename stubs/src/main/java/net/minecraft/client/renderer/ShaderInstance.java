// Stand-in for Minecraft's ShaderInstance: a core shader read from shaders/core/<name>.json, with its uniforms by name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();
    private final String name;

    /**
     * The stub only checks that the JSON file exists and ignores its content and the vertex
     * format, while the game parses that file and compiles the shader programs.
     */
    public ShaderInstance(ResourceProvider resources, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name.toString();
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "shaders/core/" + name.getPath() + ".json");
        if (resources.getResource(file).isEmpty()) {
            throw new FileNotFoundException(file.toString());
        }
    }

    public String getName() {
        return name;
    }

    public Uniform safeGetUniform(String name) {
        return uniforms.computeIfAbsent(name, ignored -> new Uniform());
    }
}
