package com.github.pelriria.maidspell.compat.irons_spellbooks.client.animation;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleLocatorPose;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.joml.Vector3f;

/**
 * Keeps the boss model's palm animation in step with her black hole: once the maid model's
 * animation is set up, every bone the bundled palm black hole animation moves takes its pose at the
 * hole's visual age, one animation second per 20 ticks, as PalmBlackHoleLocatorPose reads it.
 */
public final class PalmBlackHoleRippleAlignment {
    private static final String ANIMATION = "/assets/touhou_little_maid_spell/tlm_custom_pack/star_witch_winefox-1.0.0/assets/"
            + "touhou_little_maid_spell/animation/touhou_little_maid_spell.stellar_witch.iss.animation.json";
    /**
     * Read once at class load; a missing resource fails class initialization.
     */
    private static final JsonObject BONES = loadBones();

    private PalmBlackHoleRippleAlignment() {}

    public static void align(AnimatedGeoModel model, float visualAge) {
        double seconds = visualAge / 20.0D;
        for (Map.Entry<String, JsonElement> entry : BONES.entrySet()) {
            AnimatedGeoBone bone = model.bones().get(entry.getKey());
            // A model without the bone is left as it is.
            if (bone == null) {
                continue;
            }
            JsonObject channels = entry.getValue().getAsJsonObject();
            bone.rotation().set(PalmBlackHoleLocatorPose.sample(channels.get("rotation"), new Vector3f(), seconds));
            bone.position().set(PalmBlackHoleLocatorPose.sample(channels.get("position"), new Vector3f(), seconds));
            bone.scale().set(PalmBlackHoleLocatorPose.sample(channels.get("scale"), new Vector3f(1.0F), seconds));
        }
    }

    private static JsonObject loadBones() {
        try (InputStream input = PalmBlackHoleRippleAlignment.class.getResourceAsStream(ANIMATION)) {
            if (input == null) {
                throw new IllegalStateException("Missing palm animation: " + ANIMATION);
            }
            return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("animations").getAsJsonObject("iss:palm_black_hole").getAsJsonObject("bones");
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load the palm animation", error);
        }
    }
}
