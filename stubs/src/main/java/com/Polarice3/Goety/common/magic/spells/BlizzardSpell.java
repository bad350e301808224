// Stand-in for Goety's blizzard spell: a channelled frost storm on the target; a frost staff makes it colder.
package com.Polarice3.Goety.common.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.Spell;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BlizzardSpell extends Spell {
    @Override
    public SpellType getSpellType() {
        return SpellType.FROST;
    }

    @Override
    public int defaultSpellCooldown() {
        return 100;
    }

    @Override
    public int castDuration() {
        return 60;
    }

    @Override
    public void castSpell(ServerLevel level, LivingEntity caster, ItemStack staff, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        float damage = typeStaff(staff, SpellType.FROST) ? 1.5F : 1.0F;
        DamageSource frost = new DamageSource(Holder.direct(new DamageType("freeze")), caster, caster);
        level.getEntitiesOfClass(LivingEntity.class, target.getBoundingBox().inflate(2.0), entity -> entity != caster)
                .forEach(entity -> entity.hurt(frost, damage));
    }
}
