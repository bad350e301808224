// Stand-in for Minecraft's ResourceManager: the files of the loaded packs, by id.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);

    // Every pack's file of each id, in pack order.
    Map<ResourceLocation, List<Resource>> listResourceStacks(String directory, Predicate<ResourceLocation> filter);

    default Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        return listResources(directory, filter);
    }
}
