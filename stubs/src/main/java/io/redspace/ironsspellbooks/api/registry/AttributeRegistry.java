// Stand-in for the spellbook mod's AttributeRegistry: the attribute its spells scale their power by.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;

public final class AttributeRegistry {
    public static final Attribute SPELL_POWER = new Attribute("attribute.irons_spellbooks.spell_power", 1.0);

    private AttributeRegistry() {
    }
}
