// Stand-in for the spellbook mod's SchoolRegistry: the schools of magic, by id.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.resources.ResourceLocation;

public final class SchoolRegistry {
    public static final ResourceLocation ENDER_RESOURCE = new ResourceLocation("irons_spellbooks", "ender");

    private SchoolRegistry() {
    }
}
