package com.github.pelriria.maidspell.task;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The far variant of spell combat: the maid keeps to firing distance and every attack is a cast,
 * at the far interval.
 */
public class SpellCombatFarTask extends SpellCombatMeleeTask {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "spell_combat_far");

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    protected double attackRange() {
        return Config.farRange;
    }

    @Override
    protected int attackInterval() {
        return Config.farAttackInterval;
    }

    @Override
    protected boolean castsBetweenAttacks() {
        return false;
    }

    @Override
    protected void attack(EntityMaid maid, LivingEntity target) {
        SpellBookManager.getOrCreateManager(maid).startCasting(maid, target);
    }
}
