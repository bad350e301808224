package com.github.pelriria.maidspell.item.bauble.spellWhiteList;

import net.minecraft.world.item.Item;

/**
 * A bauble listing the spells its maid may cast even at her owner; the list is read through
 * SpellWhiteListSpellManager.
 */
public class SpellWhiteList extends Item {
    public SpellWhiteList() {
        super(new Item.Properties().stacksTo(1));
    }
}
