// Stand-in for Minecraft's StructureTemplateManager: the structure templates of the loaded data, read on first use.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Path> files;
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public StructureTemplateManager(ResourceManager resources) {
        this.files = resources.listResources("structures", ".json");
    }

    // A template no data holds is an empty one.
    public StructureTemplate getOrCreate(ResourceLocation id) {
        return templates.computeIfAbsent(id, key -> {
            StructureTemplate template = new StructureTemplate();
            if (files.containsKey(key)) {
                template.load(ResourceManager.readJson(files.get(key)).getAsJsonObject());
            }
            return template;
        });
    }
}
