package com.github.pelriria.maidspell.spell.data;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One maid's casting state for one spellbook mod: the books she casts from, her target, whether a
 * cast is under way, and her cooldowns, kept as the game time each one ends.
 */
public class MaidSpellData {
    private final EntityMaid maid;
    private final List<ItemStack> spellBooks = new ArrayList<>();
    private final Map<String, Long> cooldownEnds = new HashMap<>();
    @Nullable
    private LivingEntity target;
    private boolean casting;

    public MaidSpellData(EntityMaid maid) {
        this.maid = maid;
    }

    public List<ItemStack> getSpellBooks() {
        return spellBooks;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public boolean isCasting() {
        return casting;
    }

    public void setCasting(boolean casting) {
        this.casting = casting;
    }

    public int getSpellCooldown(String spellId) {
        return (int) Math.max(0L, cooldownEnds.getOrDefault(spellId, 0L) - maid.level().getGameTime());
    }

    public void setSpellCooldown(String spellId, int ticks) {
        cooldownEnds.put(spellId, maid.level().getGameTime() + ticks);
    }

    /**
     * Takes the given share (0 to 1) off every cooldown still running; 1 ends them all.
     */
    public void refundCooldowns(double ratio) {
        double kept = 1.0 - Mth.clamp(ratio, 0.0, 1.0);
        for (String spellId : List.copyOf(cooldownEnds.keySet())) {
            setSpellCooldown(spellId, (int) Math.round(getSpellCooldown(spellId) * kept));
        }
    }
}
