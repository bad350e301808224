// Stand-in for Minecraft's MultiPackResourceManager: the data/<namespace>/ (or a client's assets/<namespace>/) files of
// several packs, a later pack replacing an earlier one's file of the same id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<Path> packs;

    public MultiPackResourceManager(List<Path> packs) {
        this(PackType.SERVER_DATA, packs);
    }

    public MultiPackResourceManager(PackType type, List<Path> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        // Each pack is a folder on disk here, whereas Minecraft also reads packs from zip files
        // and built-in sources.
        return packs.stream().map(pack -> pack.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath()))
                .filter(Files::isRegularFile).reduce((first, last) -> last).map(Resource::new);
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        listResourceStacks(directory, filter).forEach((id, stack) -> found.put(id, stack.get(stack.size() - 1)));
        return found;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve(type.getDirectory());
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path root = namespace.resolve(directory);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = directory + "/" + root.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), path);
                            if (filter.test(id)) {
                                found.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(file));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not list " + directory + " in " + pack, exception);
            }
        }
        return found;
    }
}
