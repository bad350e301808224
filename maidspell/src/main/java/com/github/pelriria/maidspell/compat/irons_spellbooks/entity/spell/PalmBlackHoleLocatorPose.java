/*
 * Computes one fixed transform for the "Blackhole" locator bone of the stellar witch model. It
 * reads three bundled JSON resources: the model geometry, the maid model list and the
 * iss:palm_black_hole animation. The class initializer bakes that transform once into TOP_POSE
 * through loadTopPose, which walks the bone chain and uses sample to read each bone's animated
 * channels at a single instant. Callers then only rotate the baked pose by the body yaw in
 * topPose, or take its translation in topOffset. A missing resource or model entry throws
 * IllegalStateException while the class initializes.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.util.MathUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class PalmBlackHoleLocatorPose {
    private static final String ROOT = "/assets/touhou_little_maid_spell/tlm_custom_pack/star_witch_winefox-1.0.0/assets/touhou_little_maid_spell/";
    /**
     * Built once when the class loads, so any exception thrown while loading surfaces as an
     * ExceptionInInitializerError on the first use of the class.
     */
    private static final Matrix4f TOP_POSE = loadTopPose();

    private PalmBlackHoleLocatorPose() {}

    public static Vector3f topOffset(float bodyYaw) {
        return topPose(bodyYaw).getTranslation(new Vector3f());
    }

    /**
     * Returns a new matrix on each call: a rotation about Y by 180 minus the yaw, in degrees,
     * applied after the baked pose so the locator turns with the body. For example, a yaw of 180
     * gives no rotation and a yaw of 90 turns the pose by 90 degrees.
     */
    public static Matrix4f topPose(float bodyYaw) {
        return new Matrix4f()
                .rotateY((float) Math.toRadians(180.0F - bodyYaw))
                .mul(TOP_POSE);
    }

    private static Matrix4f loadTopPose() {
        JsonObject model = load("models/entity/stellar_witch.json");
        JsonObject animation = load("animation/touhou_little_maid_spell.stellar_witch.iss.animation.json")
                .getAsJsonObject("animations")
                .getAsJsonObject("iss:palm_black_hole")
                .getAsJsonObject("bones");
        Map<String, JsonObject> bones = new HashMap<>();
        // Only the first geometry entry is read, and a later bone with a repeated name replaces an
        // earlier one in the map.
        for (JsonElement value : model.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones")) {
            JsonObject bone = value.getAsJsonObject();
            bones.put(bone.get("name").getAsString(), bone);
        }
        ArrayList<JsonObject> hierarchy = new ArrayList<>();
        // Follows parent links from the locator up to the root. If "Blackhole" is absent the chain
        // is empty, and the pose is only the base lift and scale.
        for (JsonObject bone = bones.get("Blackhole"); bone != null;
             bone = bone.has("parent") ? bones.get(bone.get("parent").getAsString()) : null) {
            hierarchy.add(bone);
        }
        // Reversed so that the transforms compose from the root outward.
        Collections.reverse(hierarchy);

        // Starts with a small lift and the witch's render scale, so every bone offset applied
        // below is scaled with the model.
        Matrix4f pose = new Matrix4f().translate(0.0F, 0.01F, 0.0F).scale(loadWitchScale());
        // Every channel is sampled at this one animation time, in seconds.
        double seconds = 13.0D;
        for (int index = 0; index < hierarchy.size(); index++) {
            JsonObject bone = hierarchy.get(index);
            String name = bone.get("name").getAsString();
            JsonObject animated = animation.has(name) ? animation.getAsJsonObject(name) : new JsonObject();
            // Pivots and positions are mirrored on X and converted from model units at 16 per
            // block; for example, a pivot of (16, 8, 0) becomes (-1, 0.5, 0).
            Vector3f pivot = sample(bone.get("pivot"), new Vector3f(), seconds).mul(-1.0F, 1.0F, 1.0F).div(16.0F);
            Vector3f position = sample(animated.get("position"), new Vector3f(), seconds).mul(-1.0F, 1.0F, 1.0F).div(16.0F);
            // The rest rotation and the animated rotation are added in degrees, then X and Y are
            // negated to match the mirrored axes, and the result is converted to radians.
            Vector3f rotation = sample(bone.get("rotation"), new Vector3f(), seconds)
                    .add(sample(animated.get("rotation"), new Vector3f(), seconds))
                    .mul(-1.0F, -1.0F, 1.0F)
                    .mul((float) Math.PI / 180.0F);
            Vector3f scale = sample(animated.get("scale"), new Vector3f(1.0F), seconds);
            // Bones are applied from the root down to the locator bone.
            pose.translate(position)
                    .translate(pivot)
                    .rotateZ(rotation.z)
                    .rotateY(rotation.y)
                    .rotateX(rotation.x)
                    .scale(scale);
            // Every bone except the last moves back off its pivot. The last one keeps its pivot,
            // so the final translation lands on the locator's pivot.
            if (index + 1 < hierarchy.size()) {
                pose.translate(new Vector3f(pivot).negate());
            }
        }
        return pose;
    }

    private static float loadWitchScale() {
        // The first entry with a matching model_id wins, and a missing render_entity_scale means a
        // scale of 1.
        for (JsonElement value : load("maid_model.json").getAsJsonArray("model_list")) {
            JsonObject info = value.getAsJsonObject();
            if ("touhou_little_maid_spell:stellar_witch".equals(info.get("model_id").getAsString())) {
                return info.has("render_entity_scale") ? info.get("render_entity_scale").getAsFloat() : 1.0F;
            }
        }
        throw new IllegalStateException("Missing stellar witch model info for palm locator");
    }

    /**
     * Accepts a null channel, a single number, an array of three values, a pre/post object or a
     * map from keyframe times to values, and always returns a new vector.
     */
    public static Vector3f sample(JsonElement element, Vector3f fallback, double seconds) {
        if (element == null) {
            return new Vector3f(fallback);
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // A post value is preferred over pre, so a frame object that holds both is read as its
            // post side.
            if (object.has("post")) {
                element = object.get("post");
            } else if (object.has("pre")) {
                element = object.get("pre");
            } else {
                TreeMap<Double, JsonElement> frames = new TreeMap<>();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    // Keys are times in seconds, and a non-numeric key makes parseDouble throw.
                    frames.put(Double.parseDouble(entry.getKey()), entry.getValue());
                }
                Map.Entry<Double, JsonElement> begin = frames.floorEntry(seconds);
                // Before the first keyframe, the first frame's pre side is held.
                if (begin == null) {
                    return keyframeValue(frames.firstEntry().getValue(), "pre", fallback, seconds);
                }
                Map.Entry<Double, JsonElement> end = frames.higherEntry(begin.getKey());
                Vector3f from = keyframeValue(begin.getValue(), "post", fallback, seconds);
                // After the last keyframe, or exactly on a keyframe, the begin frame's post value
                // is held.
                if (end == null || seconds == begin.getKey()) {
                    return from;
                }
                Vector3f to = keyframeValue(end.getValue(), "pre", fallback, seconds);
                // Example: frames at 12 and 14, sampled at 13, give a progress of 0.5.
                float progress = (float) ((seconds - begin.getKey()) / (end.getKey() - begin.getKey()));
                // Catmull-Rom is used if either end asks for it, and a missing neighbour is
                // replaced by a copy of the nearer end.
                if (catmullRom(begin.getValue()) || catmullRom(end.getValue())) {
                    Map.Entry<Double, JsonElement> left = frames.lowerEntry(begin.getKey());
                    Map.Entry<Double, JsonElement> right = frames.higherEntry(end.getKey());
                    Vector3f previous = left == null
                            ? new Vector3f(from)
                            : keyframeValue(left.getValue(), "post", fallback, seconds);
                    Vector3f next = right == null
                            ? new Vector3f(to)
                            : keyframeValue(right.getValue(), "pre", fallback, seconds);
                    return MathUtil.catmullRom(progress, previous, from, to, next);
                }
                // from is always a fresh vector, so lerp changing it in place alters no frame
                // data.
                return from.lerp(to, progress);
            }
        }
        if (element.isJsonPrimitive()) {
            // A single number sets all three components.
            return new Vector3f(element.getAsFloat());
        }
        JsonArray values = element.getAsJsonArray();
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            // Each entry is read as a string and parsed, so an expression other than the one
            // handled below makes parseFloat throw.
            String raw = values.get(i).getAsString();
            if (raw.equals("5+0.5*math.sin(360*query.life_time)")) {
                // This expression is taken at its base value, without the sine term.
                xyz[i] = 5.0F;
            } else {
                xyz[i] = Float.parseFloat(raw);
            }
        }
        return new Vector3f(xyz[0], xyz[1], xyz[2]);
    }

    private static Vector3f keyframeValue(JsonElement frame, String side, Vector3f fallback, double seconds) {
        // Takes the requested side when it is present; otherwise sample falls back to post, then
        // to pre.
        if (frame.isJsonObject() && frame.getAsJsonObject().has(side)) {
            frame = frame.getAsJsonObject().get(side);
        }
        return sample(frame, fallback, seconds);
    }

    private static boolean catmullRom(JsonElement frame) {
        // Only an explicit lerp_mode of catmullrom counts, so plain arrays and numbers are
        // interpolated linearly.
        return frame.isJsonObject()
                && frame.getAsJsonObject().has("lerp_mode")
                && "catmullrom".equals(frame.getAsJsonObject().get("lerp_mode").getAsString());
    }

    private static JsonObject load(String path) {
        // Paths resolve under ROOT on the classpath, and the stream is closed by
        // try-with-resources. A top-level value that is not a JSON object also throws.
        try (InputStream input = PalmBlackHoleLocatorPose.class.getResourceAsStream(ROOT + path)) {
            if (input == null) {
                throw new IllegalStateException("Missing palm locator resource: " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load palm locator resource", error);
        }
    }
}
