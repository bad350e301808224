// Stand-in for Minecraft's LootPool: rolls a number of times, each roll picking one of the entries that take part by weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

public class LootPool {
    private final int rolls;
    private final List<LootPoolEntryContainer> entries;

    public LootPool(int rolls, List<LootPoolEntryContainer> entries) {
        this.rolls = rolls;
        this.entries = entries;
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        // Rolls a fixed count; Minecraft checks the pool's conditions, adds luck-based bonus rolls
        // and adjusts weights by quality.
        for (int roll = 0; roll < rolls; roll++) {
            List<LootPoolEntry> choices = new ArrayList<>();
            entries.forEach(entry -> entry.expand(context, choices::add));
            int total = choices.stream().mapToInt(LootPoolEntry::getWeight).sum();
            if (total <= 0) {
                continue;
            }
            int pick = context.getRandom().nextInt(total);
            for (LootPoolEntry choice : choices) {
                pick -= choice.getWeight();
                if (pick < 0) {
                    choice.createItemStack(output, context);
                    break;
                }
            }
        }
    }
}
