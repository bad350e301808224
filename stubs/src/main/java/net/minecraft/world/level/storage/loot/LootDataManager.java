// Stand-in for Minecraft's LootDataManager: the loot tables of the loaded data ({"pools": [{"rolls": n, "entries": [..]}]}),
// each entry read by the registered entry type its "type" names.
package net.minecraft.world.level.storage.loot;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootDataManager(ResourceManager resources) {
        Gson gson = new Gson();
        JsonDeserializationContext context = gson::fromJson;
        FileToIdConverter files = FileToIdConverter.json("loot_tables");
        files.listMatchingResources(resources).forEach((file, resource) -> {
            ResourceLocation id = files.fileToId(file);
            List<LootPool> pools = new ArrayList<>();
            for (JsonElement pool : RegistryDataLoader.readJson(resource).getAsJsonObject().getAsJsonArray("pools")) {
                List<LootPoolEntryContainer> entries = new ArrayList<>();
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject json = entry.getAsJsonObject();
                    ResourceLocation type = ResourceLocation.parse(GsonHelper.getAsString(json, "type"));
                    // An unknown type throws and stops all loading; Minecraft logs a table that
                    // fails to parse and skips it.
                    LootPoolEntryType entryType = BuiltInRegistries.LOOT_POOL_ENTRY_TYPE.getOptional(type)
                            .orElseThrow(() -> new IllegalStateException("Unknown loot entry type " + type + " in " + id));
                    entries.add(entryType.serializer().deserialize(json, context));
                }
                // Rolls is read only as a whole number, and functions and bonus_rolls are not
                // read; Minecraft also accepts a number provider such as a uniform range here.
                pools.add(new LootPool(GsonHelper.getAsInt(pool.getAsJsonObject(), "rolls", 1), entries));
            }
            tables.put(id, new LootTable(pools));
        });
    }

    public LootTable getLootTable(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.EMPTY);
    }
}
