package com.github.pelriria.maidspell.compat.irons_spellbooks;

import net.minecraftforge.fml.ModList;

/**
 * Guards the optional spellbook-mod integration: its classes are reached only when this says the
 * mod is loaded.
 */
public final class IronsSpellbooksCompat {
    public static final String MOD_ID = "irons_spellbooks";

    private IronsSpellbooksCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }
}
