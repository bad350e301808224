package com.github.pelriria.maidspell.item;

import com.github.pelriria.maidspell.MaidSpellMod;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's items; the baubles a maid wears in her bauble slots. */
public final class MaidSpellItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MaidSpellMod.MOD_ID);

    /** Locks the health of the maid wearing it against all but real damage. */
    public static final RegistryObject<Item> SOUL_BOOK = ITEMS.register("soul_book", () -> new Item(new Item.Properties()));
    /** Keeps the maid wearing it in the level's entity index against outside removal. */
    public static final RegistryObject<Item> ANCHOR_CORE = ITEMS.register("anchor_core", () -> new Item(new Item.Properties()));

    private MaidSpellItems() {
    }
}
