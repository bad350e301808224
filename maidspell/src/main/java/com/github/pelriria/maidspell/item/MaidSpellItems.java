package com.github.pelriria.maidspell.item;

import com.github.pelriria.maidspell.item.bauble.spellWhiteList.SpellWhiteList;
import com.github.pelriria.maidspell.item.bauble.springBloomReturn.SpringBloomReturnBauble;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items; the register is attached to the mod bus at the start.
 */
public final class MaidSpellItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "touhou_little_maid_spell");

    public static final RegistryObject<Item> SPELL_WHITE_LIST = ITEMS.register("spell_white_list", SpellWhiteList::new);
    public static final RegistryObject<Item> SPRING_BLOOM_RETURN = ITEMS.register("spring_bloom_return", SpringBloomReturnBauble::new);

    private MaidSpellItems() {
    }
}
