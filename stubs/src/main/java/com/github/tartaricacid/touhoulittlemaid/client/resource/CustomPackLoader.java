// Stand-in for the maid mod's CustomPackLoader: the maid models of the packs in the game folder's tlm_custom_pack, read
// when the client loads its resources; each pack's assets/<namespace>/maid_model.json lists its models.
package com.github.tartaricacid.touhoulittlemaid.client.resource;

import com.github.tartaricacid.touhoulittlemaid.client.resource.pojo.MaidModelInfo;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.render.built.GeoBone;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "touhou_little_maid", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CustomPackLoader {
    private static final Map<String, MaidModelInfo> MODEL_INFOS = new HashMap<>();
    private static final Map<String, List<GeoBone>> MODELS = new HashMap<>();

    private CustomPackLoader() {
    }

    public static MaidModelInfo getInfo(String modelId) {
        return MODEL_INFOS.get(modelId);
    }

    public static List<GeoBone> getModel(String modelId) {
        return MODELS.get(modelId);
    }

    @SubscribeEvent
    public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((resources, background, game) -> CompletableFuture.runAsync(CustomPackLoader::reloadPacks, game));
    }

    private static void reloadPacks() {
        MODEL_INFOS.clear();
        MODELS.clear();
        Path packs = FMLPaths.GAMEDIR.get().resolve("tlm_custom_pack");
        if (!Files.isDirectory(packs)) {
            return;
        }
        // Only unpacked pack folders are walked here, so a pack kept as a zip file in
        // tlm_custom_pack gives no models in this stub, unlike the maid mod's own loader, which
        // also reads zip packs.
        try (Stream<Path> files = Files.walk(packs)) {
            for (Path list : files.filter(file -> file.getFileName().toString().equals("maid_model.json")).toList()) {
                Path assets = list.getParent().getParent();
                for (JsonElement element : read(list).getAsJsonArray("model_list")) {
                    JsonObject model = element.getAsJsonObject();
                    String id = model.get("model_id").getAsString();
                    float scale = model.has("render_entity_scale") ? model.get("render_entity_scale").getAsFloat() : 1.0F;
                    MODEL_INFOS.put(id, new MaidModelInfo(ResourceLocation.parse(model.get("texture").getAsString()), scale));
                    ResourceLocation file = ResourceLocation.parse(model.get("model").getAsString());
                    MODELS.put(id, bones(read(assets.resolve(file.getNamespace()).resolve(file.getPath()))));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // Bones list their parents first.
    private static List<GeoBone> bones(JsonObject file) {
        Map<String, GeoBone> byName = new HashMap<>();
        List<GeoBone> bones = new ArrayList<>();
        for (JsonElement element : file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones")) {
            JsonObject json = element.getAsJsonObject();
            List<float[]> cubes = new ArrayList<>();
            if (json.has("cubes")) {
                for (JsonElement cube : json.getAsJsonArray("cubes")) {
                    Vector3f origin = vector(cube.getAsJsonObject(), "origin");
                    Vector3f size = vector(cube.getAsJsonObject(), "size");
                    cubes.add(new float[]{origin.x, origin.y, origin.z, size.x, size.y, size.z});
                }
            }
            GeoBone bone = new GeoBone(json.get("name").getAsString(), json.has("parent") ? byName.get(json.get("parent").getAsString()) : null,
                    vector(json, "pivot"), vector(json, "rotation"), cubes);
            byName.put(bone.name(), bone);
            bones.add(bone);
        }
        return bones;
    }

    private static Vector3f vector(JsonObject json, String key) {
        JsonArray array = json.getAsJsonArray(key);
        return array == null ? new Vector3f() : new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
