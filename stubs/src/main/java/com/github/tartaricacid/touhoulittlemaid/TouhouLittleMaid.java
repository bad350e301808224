// Stand-in for the maid mod's main class: registers the maid's entity type under touhou_little_maid:maid.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;

@Mod("touhou_little_maid")
public final class TouhouLittleMaid {
    public TouhouLittleMaid() {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "maid"), EntityMaid.TYPE);
    }
}
