/*
 * Registers the virtual wand item in the touhou_little_maid_spell namespace through a deferred
 * item register, which only takes effect once register is given the mod event bus.
 */
package com.github.pelriria.maidspell.compat.goety;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GoetyCompatItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "touhou_little_maid_spell");

    public static final RegistryObject<Item> VIRTUAL_GOETY_WAND =
            ITEMS.register("virtual_goety_wand", VirtualGoetyWandItem::new);

    private GoetyCompatItems() {
    }

    /**
     * Call this once with the mod bus; VIRTUAL_GOETY_WAND cannot be resolved until this
     * registration has run.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
