// Stand-in for Minecraft's FileToIdConverter: the files of one data folder with one extension, by the ids they define.
package net.minecraft.resources;

import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public record FileToIdConverter(String prefix, String extension) {
    public static FileToIdConverter json(String prefix) {
        return new FileToIdConverter(prefix, ".json");
    }

    public ResourceLocation fileToId(ResourceLocation file) {
        String path = file.getPath();
        return new ResourceLocation(file.getNamespace(), path.substring(prefix.length() + 1, path.length() - extension.length()));
    }

    public Map<ResourceLocation, Resource> listMatchingResources(ResourceManager resources) {
        return resources.listResources(prefix, file -> file.getPath().endsWith(extension));
    }

    public Map<ResourceLocation, List<Resource>> listMatchingResourceStacks(ResourceManager resources) {
        return resources.listResourceStacks(prefix, file -> file.getPath().endsWith(extension));
    }
}
