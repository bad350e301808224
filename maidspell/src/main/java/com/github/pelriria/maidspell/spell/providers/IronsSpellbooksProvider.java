/*
 * Lets maids cast the spellbook mod's spells from the books listed in their per-mod data, handing
 * the cast itself to that mod's magic data. initiateCasting walks each book's active spells in
 * order and starts the first that is off cooldown, not blacklisted and accepted by the mod;
 * stopCasting cancels through MagicManager. The blacklist is an IdMatcher rebuilt lazily whenever
 * Config.ironsSpellBlacklist refers to a different list object.
 */
package com.github.pelriria.maidspell.spell.providers;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.api.ISpellBookProvider;
import com.github.pelriria.maidspell.spell.data.MaidSpellData;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.pelriria.maidspell.utils.IdMatcher;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Casts the spellbook mod's spells for maids from the spell books they carry, through that mod's
 * own cast flow; spells on the combat config's blacklist are never cast.
 */
public class IronsSpellbooksProvider implements ISpellBookProvider<MaidSpellData, AbstractSpell> {
    public static final String MOD_ID = "irons_spellbooks";

    /**
     * The list the matcher was last built from, compared by reference; it starts null, so the
     * first check builds from whatever list the config holds.
     */
    private List<String> blacklistEntries;
    /**
     * Starts empty, so nothing is blacklisted until a config list has been compiled.
     */
    private IdMatcher blacklist = IdMatcher.empty();

    @Override
    public MaidSpellData getData(EntityMaid maid) {
        // Per-mod data lives in the maid's SpellBookManager under MOD_ID and is created on first
        // use.
        return SpellBookManager.getOrCreateManager(maid).getData(MOD_ID, MaidSpellData::new);
    }

    @Override
    public boolean isSpellBook(ItemStack stack) {
        return stack.getItem() instanceof SpellBook;
    }

    @Override
    public String getSpellId(AbstractSpell spell) {
        return spell.getSpellId();
    }

    @Override
    public boolean isCasting(EntityMaid maid) {
        // Casting state is read from the mod's magic data for the maid, not from MaidSpellData.
        return MagicData.getPlayerMagicData(maid).isCasting();
    }

    @Override
    public boolean initiateCasting(EntityMaid maid) {
        // A cast still running in the mod stops a new one from being started over it.
        if (isCasting(maid)) {
            return false;
        }
        MaidSpellData data = getData(maid);
        for (ItemStack book : data.getSpellBooks()) {
            for (SpellData entry : ISpellContainer.get(book).getActiveSpells()) {
                AbstractSpell spell = entry.getSpell();
                // The blacklist and cooldown checks come before attemptInitCastSpell, which is
                // what starts the cast; if it returns false the loop moves on to the next spell.
                if (!isBlacklisted(spell) && data.getSpellCooldown(getSpellId(spell)) <= 0
                        && spell.attemptInitCastSpell(maid.level(), entry.getLevel(), maid, CastSource.MOB)) {
                    // The cooldown is recorded only after the mod has accepted the cast, using the
                    // spell's own cooldown.
                    recordCast(maid, MOD_ID, spell, spell.getSpellCooldown());
                    return true;
                }
            }
        }
        // Reached when there are no books, no active spells, or every candidate was refused.
        return false;
    }

    @Override
    public void stopCasting(EntityMaid maid) {
        MagicData magicData = MagicData.getPlayerMagicData(maid);
        // Cancelling only when a cast is running.
        if (magicData.isCasting()) {
            MagicManager.cancelCast(maid, magicData);
        }
    }

    /**
     * The blacklist is compiled again only after the config has been loaded anew.
     */
    private boolean isBlacklisted(AbstractSpell spell) {
        if (blacklistEntries != Config.ironsSpellBlacklist) {
            blacklistEntries = Config.ironsSpellBlacklist;
            blacklist = IdMatcher.from(blacklistEntries);
        }
        // Per the config test, entries match an exact id or, with a regex: prefix, a pattern over
        // the whole id.
        return blacklist.matches(getSpellId(spell));
    }
}
