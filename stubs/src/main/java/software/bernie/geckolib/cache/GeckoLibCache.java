// Stand-in for GeckoLib's GeckoLibCache: the models of every geo/*.geo.json of the client's resources, baked when the
// client loads them; a cube's faces take their corners of a box texture layout.
package software.bernie.geckolib.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

@EventBusSubscriber(modid = "geckolib", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GeckoLibCache {
    private static Map<ResourceLocation, BakedGeoModel> bakedModels = Map.of();

    private GeckoLibCache() {
    }

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
        return bakedModels;
    }

    @SubscribeEvent
    public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
        // Models are read and baked on the game executor, and animations are not loaded; GeckoLib
        // loads models and animations in the background and applies them on the game thread.
        event.registerReloadListener((resources, background, game) -> CompletableFuture.runAsync(() -> {
            Map<ResourceLocation, BakedGeoModel> models = new HashMap<>();
            resources.listResources("geo", id -> id.getPath().endsWith(".json")).forEach((id, file) -> models.put(id, bake(read(file))));
            bakedModels = Map.copyOf(models);
        }, game));
    }

    private static JsonObject read(Resource file) {
        try (Reader reader = new InputStreamReader(file.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // Bones list their parents first.
    private static BakedGeoModel bake(JsonObject file) {
        JsonObject geometry = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        float width = description.get("texture_width").getAsFloat();
        float height = description.get("texture_height").getAsFloat();
        Map<String, GeoBone> bones = new HashMap<>();
        List<GeoBone> top = new ArrayList<>();
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject json = element.getAsJsonObject();
            Vector3f pivot = vector(json, "pivot");
            Vector3f rotation = vector(json, "rotation").mul((float) Math.PI / 180.0F);
            GeoBone bone = new GeoBone(json.get("name").getAsString(), -pivot.x, pivot.y, pivot.z, -rotation.x, -rotation.y, rotation.z);
            if (json.has("cubes")) {
                json.getAsJsonArray("cubes").forEach(cube -> bone.getCubes().add(cube(cube.getAsJsonObject(), width, height)));
            }
            bones.put(bone.getName(), bone);
            (json.has("parent") ? bones.get(json.get("parent").getAsString()).getChildBones() : top).add(bone);
        }
        return new BakedGeoModel(List.copyOf(top));
    }

    private static GeoCube cube(JsonObject json, float width, float height) {
        Vector3f origin = vector(json, "origin");
        Vector3f size = vector(json, "size");
        Vector3f pivot = vector(json, "pivot");
        Vector3f rotation = vector(json, "rotation").mul((float) Math.PI / 180.0F);
        float inflate = json.has("inflate") ? json.get("inflate").getAsFloat() : 0.0F;
        float x0 = -(origin.x + size.x + inflate) / 16.0F;
        float x1 = -(origin.x - inflate) / 16.0F;
        float y0 = (origin.y - inflate) / 16.0F;
        float y1 = (origin.y + size.y + inflate) / 16.0F;
        float z0 = (origin.z - inflate) / 16.0F;
        float z1 = (origin.z + size.z + inflate) / 16.0F;
        // Only box UV, a [u, v] pair, is read; a per-face UV object, which GeckoLib also accepts,
        // makes getAsJsonArray throw here.
        JsonArray uv = json.has("uv") ? json.getAsJsonArray("uv") : new JsonArray();
        float u = uv.isEmpty() ? 0.0F : uv.get(0).getAsFloat();
        float v = uv.isEmpty() ? 0.0F : uv.get(1).getAsFloat();
        GeoQuad[] quads = {
                quad(Direction.WEST, -1, 0, 0, new float[]{x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1}, u + size.z + size.x, v + size.z, size.z, size.y, width, height),
                quad(Direction.EAST, 1, 0, 0, new float[]{x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0}, u, v + size.z, size.z, size.y, width, height),
                quad(Direction.NORTH, 0, 0, -1, new float[]{x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0}, u + size.z, v + size.z, size.x, size.y, width, height),
                quad(Direction.SOUTH, 0, 0, 1, new float[]{x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1}, u + 2 * size.z + size.x, v + size.z, size.x, size.y, width, height),
                quad(Direction.UP, 0, 1, 0, new float[]{x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1}, u + size.z, v, size.x, size.z, width, height),
                quad(Direction.DOWN, 0, -1, 0, new float[]{x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0}, u + size.z + size.x, v, size.x, size.z, width, height)};
        // The mirror flag is only stored; GeckoLib also flips the texture coordinates of a
        // mirrored cube's faces.
        return new GeoCube(quads, new Vec3(-pivot.x, pivot.y, pivot.z), new Vec3(-rotation.x, -rotation.y, rotation.z),
                new Vec3(size.x, size.y, size.z), inflate, json.has("mirror") && json.get("mirror").getAsBoolean());
    }

    // Corners top-left, bottom-left, bottom-right, top-right of the face's part of the texture.
    private static GeoQuad quad(Direction direction, float nx, float ny, float nz, float[] corners, float u, float v, float uWidth,
                                float vHeight, float width, float height) {
        float[][] uvs = {{u, v}, {u, v + vHeight}, {u + uWidth, v + vHeight}, {u + uWidth, v}};
        GeoVertex[] vertices = new GeoVertex[4];
        for (int i = 0; i < 4; i++) {
            vertices[i] = new GeoVertex(new Vector3f(corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]), uvs[i][0] / width, uvs[i][1] / height);
        }
        return new GeoQuad(vertices, new Vector3f(nx, ny, nz), direction);
    }

    private static Vector3f vector(JsonObject json, String key) {
        JsonArray array = json.getAsJsonArray(key);
        return array == null ? new Vector3f() : new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }
}
