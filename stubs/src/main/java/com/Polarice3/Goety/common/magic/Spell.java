// Stand-in for Goety's Spell: what a focus casts from a staff, its school, its cooldown and how long it is channelled.
package com.Polarice3.Goety.common.magic;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.SpellType;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Spell {
    public abstract SpellType getSpellType();

    public abstract int defaultSpellCooldown();

    // 0 for a spell cast at once; else the ticks it is channelled, casting once every tick.
    public int castDuration() {
        return 0;
    }

    public abstract void castSpell(ServerLevel level, LivingEntity caster, ItemStack staff, @Nullable LivingEntity target);

    // Whether a staff of this spell's school lends its bonus.
    public boolean typeStaff(ItemStack staff, SpellType type) {
        return getSpellType() == type && staff.getItem() instanceof IWand wand && wand.getSpellTypes().contains(type);
    }
}
