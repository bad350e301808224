// Stand-in for Minecraft's StructureTemplatePool: weighted pool elements a structure draws its pieces from.
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
    public static final Codec<Holder<StructureTemplatePool>> CODEC = RegistryFileCodec.create(Registries.TEMPLATE_POOL);
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = CODEC;
    // Elements are single templates ("single_pool_element", "location", "projection") or "empty_pool_element".
    public static final Codec<StructureTemplatePool> DIRECT_CODEC = json -> {
        List<StructurePoolElement> templates = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonObject().getAsJsonArray("elements")) {
            JsonObject element = entry.getAsJsonObject().getAsJsonObject("element");
            String type = ResourceLocation.parse(GsonHelper.getAsString(element, "element_type")).getPath();
            // Only the single and empty element types are read here, and processors and the pool's
            // fallback are skipped; Minecraft also reads the list, feature and legacy element
            // types.
            StructurePoolElement parsed = switch (type) {
                case "single_pool_element" -> new SinglePoolElement(ResourceLocation.parse(GsonHelper.getAsString(element, "location")),
                        Projection.valueOf(GsonHelper.getAsString(element, "projection").toUpperCase(Locale.ROOT)));
                case "empty_pool_element" -> EmptyPoolElement.INSTANCE;
                default -> throw new IllegalStateException("Unknown pool element type " + type);
            };
            // Any weight is taken, and zero or less adds no copies; Minecraft's codec only accepts
            // weights from 1 to 150.
            for (int i = GsonHelper.getAsInt(entry.getAsJsonObject(), "weight", 1); i > 0; i--) {
                templates.add(parsed);
            }
        }
        return new StructureTemplatePool(templates);
    };

    private final List<StructurePoolElement> templates;

    public StructureTemplatePool(List<StructurePoolElement> templates) {
        this.templates = templates;
    }

    public StructurePoolElement getRandomTemplate(RandomSource random) {
        return templates.isEmpty() ? EmptyPoolElement.INSTANCE : templates.get(random.nextInt(templates.size()));
    }

    public StructurePoolElement m_227355_(RandomSource random) {
        return getRandomTemplate(random);
    }

    public enum Projection {
        RIGID,
        TERRAIN_MATCHING
    }
}
