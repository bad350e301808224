// Stand-in for Minecraft's LootPoolSingletonContainer: an entry that is one weighted choice making item stacks.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.function.Consumer;

import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final LootItemFunction[] functions;
    private final LootPoolEntry entry = new LootPoolEntry() {
        // Here the weight takes no luck and ignores quality, unlike Minecraft's entry, which
        // returns max(floor(weight + quality × luck), 0) for the context's luck.
        @Override
        public int getWeight() {
            return weight;
        }

        @Override
        public void createItemStack(Consumer<ItemStack> output, LootContext context) {
            LootPoolSingletonContainer.this.createItemStack(stack -> {
                for (LootItemFunction function : functions) {
                    stack = function.apply(stack, context);
                }
                output.accept(stack);
            }, context);
        }
    };

    protected LootPoolSingletonContainer(int weight, int quality, LootItemCondition[] conditions, LootItemFunction[] functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = functions;
    }

    @Override
    public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
        return m_6562_(context, output);
    }

    public boolean m_6562_(LootContext context, Consumer<LootPoolEntry> output) {
        if (!canRun(context)) {
            return false;
        }
        output.accept(entry);
        return true;
    }

    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
        m_6948_(output, context);
    }

    protected abstract void m_6948_(Consumer<ItemStack> output, LootContext context);

    public abstract static class Serializer<T extends LootPoolSingletonContainer> extends LootPoolEntryContainer.Serializer<T> {
        /**
         * This writes weight and quality even at their defaults and never writes functions, unlike
         * Minecraft, which leaves out weight 1, quality 0 and an empty function list.
         */
        public void m_7219_(JsonObject json, T entry, JsonSerializationContext context) {
            json.addProperty("weight", entry.weight);
            json.addProperty("quality", entry.quality);
        }

        // The stand-in serves no item function types, so an entry that names functions is refused.
        @Override
        public T deserializeCustom(JsonObject json, JsonDeserializationContext context, LootItemCondition[] conditions) {
            if (json.has("functions") && !json.getAsJsonArray("functions").isEmpty()) {
                throw new IllegalStateException("Loot functions are not served: " + json);
            }
            return m_7267_(json, context, GsonHelper.getAsInt(json, "weight", 1), GsonHelper.getAsInt(json, "quality", 0),
                    conditions, new LootItemFunction[0]);
        }

        protected abstract T m_7267_(JsonObject json, JsonDeserializationContext context, int weight, int quality,
                                     LootItemCondition[] conditions, LootItemFunction[] functions);
    }
}
