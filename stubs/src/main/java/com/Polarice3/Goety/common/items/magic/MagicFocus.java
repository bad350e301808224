// Stand-in for Goety's magic focus: an item holding one spell.
package com.Polarice3.Goety.common.items.magic;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.common.magic.Spell;

import net.minecraft.world.item.Item;

public class MagicFocus extends Item implements IFocus {
    private final Spell spell;

    public MagicFocus(Spell spell) {
        super(new Item.Properties().stacksTo(1));
        this.spell = spell;
    }

    @Override
    public Spell getSpell() {
        return spell;
    }
}
