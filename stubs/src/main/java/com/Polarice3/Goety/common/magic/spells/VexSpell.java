// Stand-in for Goety's vexing spell: summons vexes serving the caster against the target.
package com.Polarice3.Goety.common.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.entities.ally.SummonedVex;
import com.Polarice3.Goety.common.magic.Spell;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class VexSpell extends Spell {
    @Override
    public SpellType getSpellType() {
        return SpellType.NONE;
    }

    @Override
    public int defaultSpellCooldown() {
        return 200;
    }

    @Override
    public void castSpell(ServerLevel level, LivingEntity caster, ItemStack staff, @Nullable LivingEntity target) {
        for (int i = 0; i < 3; i++) {
            SummonedVex vex = new SummonedVex(SummonedVex.TYPE, level);
            vex.setOwnerUUID(caster.getUUID());
            vex.setPos(caster.getX() + i - 1, caster.getY() + 1.0, caster.getZ());
            vex.setTarget(target);
            level.addFreshEntity(vex);
        }
    }
}
