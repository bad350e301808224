package com.github.pelriria.maidspell.item;

import com.github.pelriria.maidspell.MaidSpellMod;
import com.github.pelriria.maidspell.item.bauble.spellWhiteList.SpellWhiteList;
import com.github.pelriria.maidspell.item.bauble.springBloomReturn.SpringBloomReturnBauble;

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
    /** Lists the spells the maid wearing it may cast even at her owner. */
    public static final RegistryObject<Item> SPELL_WHITE_LIST = ITEMS.register("spell_white_list", SpellWhiteList::new);
    /** Gives back part of the wearer's cooldowns whenever she casts. */
    public static final RegistryObject<Item> SPRING_BLOOM_RETURN = ITEMS.register("spring_bloom_return", SpringBloomReturnBauble::new);

    private MaidSpellItems() {
    }
}
