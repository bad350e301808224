// Stand-in for Goety's magic bolt spell: shoots a bolt at the target.
package com.Polarice3.Goety.common.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.entities.projectiles.MagicBolt;
import com.Polarice3.Goety.common.magic.Spell;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class MagicBoltSpell extends Spell {
    @Override
    public SpellType getSpellType() {
        return SpellType.NONE;
    }

    @Override
    public int defaultSpellCooldown() {
        return 20;
    }

    @Override
    public void castSpell(ServerLevel level, LivingEntity caster, ItemStack staff, @Nullable LivingEntity target) {
        MagicBolt bolt = new MagicBolt(MagicBolt.TYPE, level);
        bolt.setOwner(caster);
        bolt.setPos(caster.getEyePosition());
        Vec3 aim = target == null ? caster.getLookAngle() : target.getBoundingBox().getCenter().subtract(caster.getEyePosition());
        bolt.setDeltaMovement(aim.normalize().scale(1.5));
        level.addFreshEntity(bolt);
    }
}
