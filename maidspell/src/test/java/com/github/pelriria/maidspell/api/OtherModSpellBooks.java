/*
 * Implements the spell-book provider for maids with nothing castable: no item is a spell book,
 * initiateCasting returns false, and a spell's id is the spell string itself. Casting state is the
 * static CASTING set. Tests add maids to it directly, isCasting reads it, and stopCasting removes
 * the maid. Each maid's data is created on first request and keyed weakly by the maid.
 */
package com.github.pelriria.maidspell.api;

import com.github.pelriria.maidspell.spell.data.MaidSpellData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Another mod's spell books for maids, registered the way such a mod would: it holds a maid's
 * casting slot while she is in CASTING.
 */
@Mod.EventBusSubscriber(modid = OtherModSpellBooks.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class OtherModSpellBooks implements ISpellBookProvider<MaidSpellData, String> {
    public static final String MOD_ID = "maidspell_test";
    public static final Set<EntityMaid> CASTING = ConcurrentHashMap.newKeySet();
    /**
     * Weak keys let a maid's data be garbage collected once nothing else refers to that maid.
     */
    private final Map<EntityMaid, MaidSpellData> data = new WeakHashMap<>();

    @SubscribeEvent
    public static void registerProvider(RegisterSpellBookProvidersEvent event) {
        // The event receives a factory, not an instance, so whoever fires the event decides when a
        // provider is created.
        event.register(MOD_ID, OtherModSpellBooks::new);
    }

    @Override
    public MaidSpellData getData(EntityMaid maid) {
        return data.computeIfAbsent(maid, MaidSpellData::new);
    }

    @Override
    public boolean isSpellBook(ItemStack stack) {
        return false;
    }

    @Override
    public String getSpellId(String spell) {
        return spell;
    }

    @Override
    public boolean initiateCasting(EntityMaid maid) {
        return false;
    }

    @Override
    public boolean isCasting(EntityMaid maid) {
        return CASTING.contains(maid);
    }

    @Override
    public void stopCasting(EntityMaid maid) {
        CASTING.remove(maid);
    }
}
