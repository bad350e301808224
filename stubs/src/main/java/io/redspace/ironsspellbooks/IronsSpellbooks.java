// Stand-in for the spellbook mod's main class: registers its spell registry and runs casts with the server tick.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks(IEventBus modBus) {
        // The spell registry exists before the registry events run.
        SpellRegistry.REGISTRY.key();
        SpellRegistry.SPELLS.register(modBus);
        ItemRegistry.ITEMS.register(modBus);
        MinecraftForge.EVENT_BUS.addListener(MagicManager::onServerTick);
    }
}
