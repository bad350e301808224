// Stand-in for Minecraft's LootPoolEntryContainer: an entry of a loot pool, with the conditions it needs.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    protected final LootItemCondition[] conditions;

    protected LootPoolEntryContainer(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    protected final boolean canRun(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    // Adds the choices this entry offers to a roll; false when it takes no part.
    public abstract boolean expand(LootContext context, Consumer<LootPoolEntry> output);

    public abstract LootPoolEntryType m_6751_();

    public abstract static class Serializer<T extends LootPoolEntryContainer> {
        // The stand-in serves no condition types, so an entry that names conditions is refused.
        public final T deserialize(JsonObject json, JsonDeserializationContext context) {
            if (json.has("conditions") && !json.getAsJsonArray("conditions").isEmpty()) {
                throw new IllegalStateException("Loot conditions are not served: " + json);
            }
            return deserializeCustom(json, context, new LootItemCondition[0]);
        }

        public abstract T deserializeCustom(JsonObject json, JsonDeserializationContext context, LootItemCondition[] conditions);
    }
}
