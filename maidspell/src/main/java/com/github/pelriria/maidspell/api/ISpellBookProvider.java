package com.github.pelriria.maidspell.api;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.spell.data.MaidSpellData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.item.ItemStack;

/**
 * One spellbook mod's casting for maids, registered for its mod id through
 * RegisterSpellBookProvidersEvent. D is a maid's casting state for that mod, S the mod's spell.
 * The maid's SpellBookManager hands it the books she carries and her target, and lets only one
 * provider cast at a time.
 */
public interface ISpellBookProvider<D extends MaidSpellData, S> {
    D getData(EntityMaid maid);

    /**
     * Whether the maid casts from this stack (a spell book, a focus bag and the like).
     */
    boolean isSpellBook(ItemStack stack);

    /**
     * The key the spell's cooldown is kept under.
     */
    String getSpellId(S spell);

    /**
     * Casts the first ready spell from the maid's books at her target; true when a cast began.
     */
    boolean initiateCasting(EntityMaid maid);

    void stopCasting(EntityMaid maid);

    default boolean isCasting(EntityMaid maid) {
        return getData(maid).isCasting();
    }

    /**
     * Runs one tick of a cast under way.
     */
    default void tickCasting(EntityMaid maid) {
    }

    /**
     * Reports the cast to the maid's baubles, then starts the spell's cooldown.
     */
    default void recordCast(EntityMaid maid, String modId, S spell, int baseCooldownTicks) {
        MaidSpellHooks.onSpellCast(maid, modId, getSpellId(spell), getData(maid).getTarget());
        applySpellCooldown(maid, getSpellId(spell), baseCooldownTicks);
    }

    /**
     * The combat config's cooldown multiplier scales every maid cooldown.
     */
    default void applySpellCooldown(EntityMaid maid, String spellId, int baseTicks) {
        getData(maid).setSpellCooldown(spellId, (int) Math.round(baseTicks * Config.coolDownMultiplier));
    }

    default int getSpellCooldownRemaining(EntityMaid maid, String spellId) {
        return getData(maid).getSpellCooldown(spellId);
    }

    default void refundCooldowns(EntityMaid maid, double ratio) {
        getData(maid).refundCooldowns(ratio);
    }
}
