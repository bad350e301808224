// Stand-in for Minecraft's ServerAdvancementManager: the advancements of the loaded data, read from
// data/<namespace>/advancements/<path>.json on each reload.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager implements PreparableReloadListener {
    private static final String DIRECTORY = "advancements";

    private Map<ResourceLocation, Advancement> advancements = Map.of();

    @Override
    public CompletableFuture<Void> reload(ResourceManager resources, Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.supplyAsync(() -> read(resources), backgroundExecutor)
                .thenAcceptAsync(read -> advancements = read, gameExecutor);
    }

    /**
     * Only each criterion's trigger name is read, and parents, display, rewards and requirements
     * are ignored, whereas Minecraft builds full advancements into a tree.
     */
    private static Map<ResourceLocation, Advancement> read(ResourceManager resources) {
        Map<ResourceLocation, Advancement> read = new HashMap<>();
        resources.listResources(DIRECTORY, file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            Map<String, Criterion> criteria = new LinkedHashMap<>();
            // A file without criteria or with malformed JSON fails the whole reload here, while
            // Minecraft logs the bad advancement and skips it.
            parse(resource).getAsJsonObject("criteria").entrySet().forEach(criterion -> criteria.put(criterion.getKey(),
                    new Criterion(criterion.getValue().getAsJsonObject().get("trigger").getAsString())));
            read.put(id, new Advancement(criteria));
        });
        return read;
    }

    private static JsonObject parse(Resource resource) {
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Advancement getAdvancement(ResourceLocation id) {
        return advancements.get(id);
    }

    public Advancement m_136041_(ResourceLocation id) {
        return getAdvancement(id);
    }
}
