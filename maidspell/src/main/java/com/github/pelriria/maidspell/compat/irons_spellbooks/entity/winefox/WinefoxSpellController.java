/*
 * Wraps the boss's three cast paths so that each successful cast records the current action and
 * target, which are cleared when casting stops or is cancelled. A successful cast may also play a
 * first-use dialogue line, at most once per action per encounter, guarded by a random roll against
 * 70. The set of actions already handled is saved to and loaded from the encounter tag.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SevenStarGuidanceSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SpellbreakingEchoSpell;
import com.github.pelriria.maidspell.winefox.WinefoxSpellChoice;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Owns spell tracking and first-use spell dialogue for Winefox. */
public final class WinefoxSpellController {
    private final MagicalWinefoxBossEntity boss;
    /**
     * An action is added before the random roll is checked, so a failed roll still marks it and
     * its line is not tried again that encounter.
     */
    private final EnumSet<WinefoxBossSpellAction> firstDialogueCasts =
        EnumSet.noneOf(WinefoxBossSpellAction.class);
    private @Nullable WinefoxBossSpellAction activeAction;
    private @Nullable LivingEntity activeTarget;

    WinefoxSpellController(MagicalWinefoxBossEntity boss) {
        this.boss = boss;
    }

    public boolean cast(@Nullable LivingEntity target, WinefoxBossSpellAction action, int spellLevel) {
        if (!WinefoxBossSpells.cast(boss, target, action, spellLevel)) return false;
        activeAction = action;
        activeTarget = target;
        onCastStarted(action);
        return true;
    }

    public boolean castCustom(@Nullable LivingEntity target, WinefoxSpellChoice choice) {
        if (!WinefoxBossSpells.castCustom(boss, target, choice)) return false;
        // Custom and instant casts leave activeAction null, so only cast() exposes an action, yet
        // their spell id is still mapped to a dialogue action.
        activeAction = null;
        activeTarget = target;
        onCastStarted(dialogueAction(new ResourceLocation(choice.id())));
        return true;
    }

    public boolean castInstant(@Nullable LivingEntity target, AbstractSpell spell, int spellLevel) {
        if (!WinefoxBossSpells.castInstant(boss, target, spell, spellLevel)) return false;
        activeAction = null;
        activeTarget = target;
        onCastStarted(dialogueAction(spell.getSpellResource()));
        return true;
    }

    public void cancel() {
        boss.cancelCast();
        clear();
    }

    /** Clears the tracked cast once the boss is no longer casting. */
    public void tick() {
        if (!boss.isCasting()) clear();
    }

    public @Nullable WinefoxBossSpellAction activeAction() { return activeAction; }
    public @Nullable LivingEntity activeTarget() { return activeTarget; }

    void clear() {
        activeAction = null;
        activeTarget = null;
    }

    private void onCastStarted(@Nullable WinefoxBossSpellAction action) {
        // Nothing is spoken outside an active battle or for spells that map to no action, and such
        // casts leave firstDialogueCasts unchanged.
        if (!boss.isBattleActive() || action == null) return;
        Component line = WinefoxDialogue.firstSpellCast(action);
        if (line != null && firstDialogueCasts.add(action)
            && boss.m_217043_().m_188503_(100) < 70) {
            boss.speakSpellDialogue(line);
        }
    }

    /**
     * Only the two named spells map to dialogue actions; any other id returns null and yields no
     * dialogue.
     */
    private static @Nullable WinefoxBossSpellAction dialogueAction(net.minecraft.resources.ResourceLocation spellId) {
        if (SevenStarGuidanceSpell.SPELL_ID.equals(spellId)) {
            return WinefoxBossSpellAction.SEVEN_STAR_GUIDANCE;
        }
        if (SpellbreakingEchoSpell.SPELL_ID.equals(spellId)) {
            return WinefoxBossSpellAction.SPELLBREAKING_ECHO;
        }
        return null;
    }

    void resetEncounter() { firstDialogueCasts.clear(); }

    void saveEncounter(CompoundTag tag) {
        CompoundTag dialogue = new CompoundTag();
        // Only actions already handled are written, each as a true boolean under its enum name.
        for (WinefoxBossSpellAction action : firstDialogueCasts) dialogue.m_128379_(action.name(), true);
        tag.m_128365_("WinefoxSpellDialogue", dialogue);
    }

    void loadEncounter(CompoundTag tag) {
        firstDialogueCasts.clear();
        CompoundTag dialogue = tag.m_128469_("WinefoxSpellDialogue");
        // Loading walks every enum constant and looks up its name, so stored keys that match no
        // constant are ignored.
        for (WinefoxBossSpellAction action : WinefoxBossSpellAction.values()) {
            if (dialogue.m_128471_(action.name())) firstDialogueCasts.add(action);
        }
    }
}
