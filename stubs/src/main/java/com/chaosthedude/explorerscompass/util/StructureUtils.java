// Stand-in for Explorer's Compass's StructureUtils: the name the compass shows for a dimension.
package com.chaosthedude.explorerscompass.util;

import net.minecraft.resources.ResourceLocation;

public class StructureUtils {
    // The path's words capitalised, e.g. "the_nether" as "The Nether".
    public static String getDimensionName(ResourceLocation dimension) {
        StringBuilder name = new StringBuilder();
        for (String word : dimension.getPath().split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.toString();
    }
}
