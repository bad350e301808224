// Stand-in for Minecraft's ResourceManager: the data of every mod file, then of each data pack in the world's
// datapacks folder, found by id.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.LoadingModList;

public class ResourceManager {
    private final List<Path> roots = new ArrayList<>();

    public ResourceManager(Path worldDir) {
        LoadingModList.get().getModFiles().forEach(file -> roots.add(file.getFile().getSecureJar().getRootPath()));
        Path packs = worldDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> found = Files.list(packs)) {
                found.filter(Files::isDirectory).sorted().forEach(roots::add);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    // The files data/<namespace>/<folder>/<path><extension> by id namespace:path, each id's files in pack order.
    public Map<ResourceLocation, List<Path>> listResourceStacks(String folder, String extension) {
        Map<ResourceLocation, List<Path>> found = new LinkedHashMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path dir = namespace.resolve(folder);
                    if (!Files.isDirectory(dir)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(path -> path.toString().endsWith(extension)).sorted().toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(namespace.getFileName().toString().replace("/", ""),
                                    path.substring(0, path.length() - extension.length()));
                            found.computeIfAbsent(id, key -> new ArrayList<>()).add(file);
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return found;
    }

    // A later pack's file replaces an earlier one's.
    public Map<ResourceLocation, Path> listResources(String folder, String extension) {
        Map<ResourceLocation, Path> found = new LinkedHashMap<>();
        listResourceStacks(folder, extension).forEach((id, stack) -> found.put(id, stack.get(stack.size() - 1)));
        return found;
    }

    public static JsonElement readJson(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
