/*
 * Defines a loot pool entry that yields one item named by a resource location and gives nothing
 * when no item is registered under that id, so a loot table can name items from a mod that may be
 * absent. The entry type is registered through a deferred register under the mod's namespace. Its
 * serializer writes and reads the id as the JSON "name" field next to the standard weight,
 * quality, conditions and functions. The expand check screens the entry before the pool uses it,
 * and the stack-creation step looks the id up again and adds a stack only if it resolves.
 */
package com.github.pelriria.maidspell.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class OptionalModLootItem extends LootPoolSingletonContainer {
    /**
     * TYPES has to be registered before TYPE can resolve; calling TYPE.get() earlier throws,
     * because a RegistryObject holds no value until registration has run.
     */
    public static final DeferredRegister<LootPoolEntryType> TYPES = DeferredRegister.create(Registries.f_257032_, "touhou_little_maid_spell");
    public static final RegistryObject<LootPoolEntryType> TYPE = TYPES.register("optional_mod_item",
            () -> new LootPoolEntryType(new Serializer()));

    /**
     * Stored as an id rather than an Item, so that building the entry never needs the item to
     * exist.
     */
    private final ResourceLocation itemId;

    private OptionalModLootItem(ResourceLocation itemId, int weight, int quality,
                                LootItemCondition[] conditions, LootItemFunction[] functions) {
        super(weight, quality, conditions, functions);
        this.itemId = itemId;
    }

    @Override
    public LootPoolEntryType m_6751_() {
        return TYPE.get();
    }

    // The entry only takes part when the item is actually registered (its mod is loaded)
    @Override
    public boolean m_6562_(LootContext context, Consumer<LootPoolEntry> output) {
        // The registry check runs first, so the conditions handled by super are never evaluated
        // for an id that does not resolve.
        return BuiltInRegistries.f_257033_.m_7804_(itemId) && super.m_6562_(context, output);
    }

    @Override
    protected void m_6948_(Consumer<ItemStack> output, LootContext context) {
        // The lookup runs again at creation time; an empty result adds nothing, and a found item
        // adds a stack of one.
        BuiltInRegistries.f_257033_.m_6612_(itemId)
                .ifPresent(item -> output.accept(new ItemStack(item)));
    }

    public static final class Serializer extends LootPoolSingletonContainer.Serializer<OptionalModLootItem> {
        @Override
        public void m_7219_(JsonObject json, OptionalModLootItem entry, JsonSerializationContext context) {
            super.m_7219_(json, entry, context);
            // super writes the shared fields first, then the id goes out as namespace:path (for
            // example example:gem), the same form the reader below parses.
            json.addProperty("name", entry.itemId.toString());
        }

        @Override
        protected OptionalModLootItem m_7267_(JsonObject json, JsonDeserializationContext context,
                                             int weight, int quality, LootItemCondition[] conditions,
                                             LootItemFunction[] functions) {
            // A missing or non-string "name" makes GsonHelper throw, and an id with illegal
            // characters makes the ResourceLocation constructor throw, so a malformed entry fails
            // while it is parsed rather than when loot is rolled.
            return new OptionalModLootItem(new ResourceLocation(GsonHelper.m_13906_(json, "name")),
                    weight, quality, conditions, functions);
        }
    }
}
