package com.github.pelriria.maidspell.item.bauble.springBloomReturn;

import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.spell.manager.BaubleStateManager;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * A bauble that gives back part of the wearer's running cooldowns every time she casts, whichever
 * spellbook mod the spell comes from.
 */
public class SpringBloomReturnBauble extends Item {
    /**
     * Share of every running cooldown given back per cast.
     */
    private static final double REFUND_RATIO = 0.2;

    public SpringBloomReturnBauble() {
        super(new Item.Properties().stacksTo(1));
    }

    /**
     * Called for every cast of a maid, before the cast spell's own cooldown starts.
     */
    public static void onSpellCast(EntityMaid maid, String modId, String spellId, @Nullable LivingEntity target) {
        if (BaubleStateManager.hasBauble(maid, MaidSpellItems.SPRING_BLOOM_RETURN)) {
            SpellBookManager.getOrCreateManager(maid).refundCooldowns(maid, REFUND_RATIO);
        }
    }
}
