package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.VoidPhaseSpell;
import com.github.pelriria.maidspell.winefox.WinefoxSpellChoice;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Starts the boss's casts through the spellbook mod's cast flow; each form reports whether a cast
 * really began.
 */
final class WinefoxBossSpells {
    private WinefoxBossSpells() {
    }

    static boolean cast(MagicalWinefoxBossEntity boss, @Nullable LivingEntity target, WinefoxBossSpellAction action, int spellLevel) {
        return begin(boss, target, action.spell(), spellLevel);
    }

    /**
     * A chosen spell is cast at its highest level; an id no spell has casts nothing.
     */
    static boolean castCustom(MagicalWinefoxBossEntity boss, @Nullable LivingEntity target, WinefoxSpellChoice choice) {
        AbstractSpell spell = SpellRegistry.getSpell(new ResourceLocation(choice.id()));
        return spell != null && begin(boss, target, spell, spell.getDefaultConfig().maxLevel);
    }

    /**
     * The cast is released at once, whatever its cast time.
     */
    static boolean castInstant(MagicalWinefoxBossEntity boss, @Nullable LivingEntity target, AbstractSpell spell, int spellLevel) {
        if (!begin(boss, target, spell, spellLevel)) {
            return false;
        }
        if (boss.isCasting()) {
            MagicManager.finishCast(boss, boss.getMagicData());
        }
        return true;
    }

    static boolean hasVoidPhase(LivingEntity entity) {
        return entity.getPersistentData().getLong(VoidPhaseSpell.PHASE_END) > entity.level().getGameTime();
    }

    // Spells of a mob aim at its attack target, so the target is set before the cast starts.
    private static boolean begin(MagicalWinefoxBossEntity boss, @Nullable LivingEntity target, AbstractSpell spell, int spellLevel) {
        if (boss.isCasting()) {
            return false;
        }
        boss.setTarget(target);
        return spell.attemptInitCastSpell(boss.level(), spellLevel, boss, CastSource.MOB);
    }
}
