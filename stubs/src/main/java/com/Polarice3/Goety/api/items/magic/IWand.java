// Stand-in for Goety's IWand: an item that casts the focus it holds; a staff's school strengthens spells of that school.
package com.Polarice3.Goety.api.items.magic;

import com.Polarice3.Goety.api.magic.SpellType;

import java.util.EnumSet;
import java.util.Set;

public interface IWand {
    SpellType getSpellType();

    default Set<SpellType> getSpellTypes() {
        return EnumSet.of(getSpellType());
    }
}
