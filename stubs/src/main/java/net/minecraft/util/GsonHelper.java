// Stand-in for Minecraft's GsonHelper: reads typed members of a JSON object.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static String getAsString(JsonObject object, String name) {
        if (!object.has(name)) {
            // Throws plain JsonParseException here, where Minecraft throws its subclass
            // JsonSyntaxException.
            throw new JsonParseException("Missing " + name + ", expected to find a string");
        }
        return object.get(name).getAsString();
    }

    public static String m_13906_(JsonObject object, String name) {
        return getAsString(object, name);
    }

    public static int getAsInt(JsonObject object, String name, int fallback) {
        return object.has(name) ? object.get(name).getAsInt() : fallback;
    }
}
