// Stand-in for Goety's main class: registers its focus bag, foci, wand and staff, and its summoned vex and magic bolt.
package com.Polarice3.Goety;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.entities.ally.SummonedVex;
import com.Polarice3.Goety.common.entities.projectiles.MagicBolt;
import com.Polarice3.Goety.common.items.magic.DarkWand;
import com.Polarice3.Goety.common.items.magic.FocusBag;
import com.Polarice3.Goety.common.items.magic.MagicFocus;
import com.Polarice3.Goety.common.magic.spells.BlizzardSpell;
import com.Polarice3.Goety.common.magic.spells.MagicBoltSpell;
import com.Polarice3.Goety.common.magic.spells.VexSpell;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers only a focus bag, three foci, a wand, a frost staff and two entity types; Goety itself
 * registers many more, so its other items and entities do not exist here.
 */
@Mod("goety")
public class Goety {
    public Goety(IEventBus modBus) {
        DeferredRegister<Item> items = DeferredRegister.create(ForgeRegistries.ITEMS, "goety");
        items.register("focus_bag", FocusBag::new);
        items.register("magic_bolt_focus", () -> new MagicFocus(new MagicBoltSpell()));
        items.register("vexing_focus", () -> new MagicFocus(new VexSpell()));
        items.register("blizzard_focus", () -> new MagicFocus(new BlizzardSpell()));
        items.register("dark_wand", () -> new DarkWand(SpellType.NONE));
        items.register("frost_staff", () -> new DarkWand(SpellType.FROST));
        items.register(modBus);
        DeferredRegister<EntityType<?>> entities = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "goety");
        entities.register("summoned_vex", () -> SummonedVex.TYPE);
        entities.register("magic_bolt", () -> MagicBolt.TYPE);
        entities.register(modBus);
    }
}
