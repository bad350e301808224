// Stand-in for Minecraft's LootPoolEntryType: a kind of loot entry, named by "type" in loot tables.
package net.minecraft.world.level.storage.loot.entries;

public record LootPoolEntryType(LootPoolEntryContainer.Serializer<? extends LootPoolEntryContainer> serializer) {
}
