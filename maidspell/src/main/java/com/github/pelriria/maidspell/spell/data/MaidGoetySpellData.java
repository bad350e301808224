package com.github.pelriria.maidspell.spell.data;

import com.Polarice3.Goety.common.magic.Spell;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.pelriria.maidspell.spell.providers.GoetyProvider;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

/**
 * One maid's Goety casting state: besides her focus bags, target and cooldowns (keyed by the spell
 * class's simple name), the spell being cast, the staff it is cast from (a held wand or the virtual
 * wand) and the virtual wand's context id while one is out.
 */
public class MaidGoetySpellData extends MaidSpellData {
    private ItemStack currentStaff = ItemStack.EMPTY;
    @Nullable
    private Spell currentSpell;
    @Nullable
    private UUID virtualWandId;
    private int castTicks;

    public MaidGoetySpellData(EntityMaid maid) {
        super(maid);
    }

    public static MaidGoetySpellData getOrCreate(EntityMaid maid) {
        return SpellBookManager.getOrCreateManager(maid).getData(GoetyProvider.MOD_ID, MaidGoetySpellData::new);
    }

    public ItemStack getCurrentStaff() {
        return currentStaff;
    }

    @Nullable
    public Spell getCurrentSpell() {
        return currentSpell;
    }

    /**
     * Starts a cast of the spell from the staff; an empty staff and null spell end it.
     */
    public void setCurrentCast(ItemStack staff, @Nullable Spell spell) {
        this.currentStaff = staff;
        this.currentSpell = spell;
        this.castTicks = 0;
        setCasting(spell != null);
    }

    /**
     * Counts one more tick of the cast; the count so far.
     */
    public int tickCast() {
        return ++castTicks;
    }

    @Nullable
    public UUID getVirtualWandId() {
        return virtualWandId;
    }

    public void setVirtualWandId(@Nullable UUID virtualWandId) {
        this.virtualWandId = virtualWandId;
    }
}
