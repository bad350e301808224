package com.github.pelriria.maidspell.compat.touhou_little_maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * The origin record the mod's structure templates keep in the persistent data of the maids they
 * place; its Source names the structure the maid came from.
 */
public final class MaidOriginData {
    private static final String ORIGIN = "MaidSpellOrigin";
    private static final String HIDDEN_RETREAT = "touhou_little_maid_spell:hidden_retreat";

    private MaidOriginData() {
    }

    static CompoundTag getOrigin(CompoundTag maidNbt) {
        return maidNbt.getCompound("ForgeData").getCompound(ORIGIN);
    }

    static boolean isHiddenRetreatMaid(CompoundTag maidNbt) {
        return HIDDEN_RETREAT.equals(getOrigin(maidNbt).getString("Source"));
    }

    static boolean isHiddenRetreatMaid(EntityMaid maid) {
        return HIDDEN_RETREAT.equals(maid.getPersistentData().getCompound(ORIGIN).getString("Source"));
    }

    /**
     * A template's preset effects are its endless ones (Duration -1); timed effects are left out.
     */
    static ListTag collectPresetEffects(ListTag activeEffects) {
        ListTag presets = new ListTag();
        for (Tag element : activeEffects) {
            if (element instanceof CompoundTag effect && effect.getInt("Duration") == -1) {
                presets.add(effect.copy());
            }
        }
        return presets;
    }
}
