// Stand-in for Minecraft's StructureTemplateManager: the structure templates (.nbt files) of the loaded data, read on first use.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NbtIo;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Resource> files = new HashMap<>();
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public StructureTemplateManager(ResourceManager resources) {
        FileToIdConverter converter = new FileToIdConverter("structures", ".nbt");
        converter.listMatchingResources(resources).forEach((file, resource) -> files.put(converter.fileToId(file), resource));
    }

    // A template no data holds is an empty one.
    public StructureTemplate getOrCreate(ResourceLocation id) {
        return templates.computeIfAbsent(id, key -> {
            StructureTemplate template = new StructureTemplate();
            if (files.containsKey(key)) {
                try (InputStream input = files.get(key).open()) {
                    template.load(NbtIo.readCompressed(input));
                } catch (IOException exception) {
                    // A template file that cannot be read throws here, while Minecraft logs the
                    // failure and hands back an empty template.
                    throw new UncheckedIOException(exception);
                }
            }
            return template;
        });
    }
}
