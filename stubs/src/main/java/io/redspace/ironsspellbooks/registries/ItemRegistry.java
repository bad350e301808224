// Stand-in for the spellbook mod's ItemRegistry: its spell book.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.SpellBook;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "irons_spellbooks");
    public static final RegistryObject<Item> NETHERITE_SPELL_BOOK = ITEMS.register("netherite_spell_book", () -> new SpellBook(12));

    private ItemRegistry() {
    }
}
