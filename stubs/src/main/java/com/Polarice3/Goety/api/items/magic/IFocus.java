// Stand-in for Goety's IFocus: an item holding the spell a wand casts.
package com.Polarice3.Goety.api.items.magic;

import com.Polarice3.Goety.common.magic.Spell;

public interface IFocus {
    Spell getSpell();
}
