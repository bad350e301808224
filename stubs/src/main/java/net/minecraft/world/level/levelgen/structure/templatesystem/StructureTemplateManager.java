// Stand-in for Minecraft's StructureTemplateManager: the structure templates of the loaded data, read on first use.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Resource> files = new HashMap<>();
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public StructureTemplateManager(ResourceManager resources) {
        FileToIdConverter converter = FileToIdConverter.json("structures");
        converter.listMatchingResources(resources).forEach((file, resource) -> files.put(converter.fileToId(file), resource));
    }

    // A template no data holds is an empty one.
    public StructureTemplate getOrCreate(ResourceLocation id) {
        return templates.computeIfAbsent(id, key -> {
            StructureTemplate template = new StructureTemplate();
            if (files.containsKey(key)) {
                template.load(RegistryDataLoader.readJson(files.get(key)).getAsJsonObject());
            }
            return template;
        });
    }
}
