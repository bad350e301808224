// Stand-in for the spellbook mod's SpellRegistry: the registry of spells, by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.spells.ender.CounterspellSpell;
import io.redspace.ironsspellbooks.spells.lightning.ThunderstormSpell;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(new ResourceLocation("irons_spellbooks", "spells"));
    public static final MappedRegistry<AbstractSpell> REGISTRY = BuiltInRegistries.create(SPELL_REGISTRY_KEY);
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SPELL_REGISTRY_KEY, "irons_spellbooks");
    public static final RegistryObject<AbstractSpell> COUNTERSPELL_SPELL = SPELLS.register("counterspell", CounterspellSpell::new);
    public static final RegistryObject<AbstractSpell> THUNDERSTORM_SPELL = SPELLS.register("thunderstorm", ThunderstormSpell::new);

    private SpellRegistry() {
    }

    /**
     * An id with no spell gives null here, unlike the mod, which gives its empty "none" spell;
     * SpellContainer relies on that null to skip unknown ids.
     */
    public static AbstractSpell getSpell(ResourceLocation id) {
        return REGISTRY.get(id);
    }
}
