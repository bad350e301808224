/*
 * Defines a boss-only long-cast spell for the winefox boss in its second phase, which spawns a
 * PalmBlackHoleEntity tied to the caster. checkPreCastConditions gates the cast on the boss's
 * state, onServerPreCast marks the boss as casting and spawns the entity, and onServerCastComplete
 * closes the cast. If the cast is cancelled, onServerCastComplete also removes that caster's
 * entities. beginPalmBlackHoleCast and endPalmBlackHoleCast run as a pair around each cast.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PalmBlackHoleSpell extends AbstractSpell implements BossExclusiveSpell {

    public static final ResourceLocation SPELL_ID = new ResourceLocation("touhou_little_maid_spell", "palm_black_hole");
    private static final AnimationHolder ANIMATION = new AnimationHolder("palm_black_hole", false, true);

    private final DefaultConfig config = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(60)
            .build();

    public PalmBlackHoleSpell() {
        // getEffectiveCastTime returns this value unchanged, so every cast lasts 340 whatever the
        // level or caster.
        this.castTime = 340;
        this.baseManaCost = 100;
        this.baseSpellPower = 10;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return config;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.none();
    }

    @Override
    public int getEffectiveCastTime(int level, LivingEntity entity) {
        return this.castTime;
    }

    @Override
    public boolean allowCrafting() {
        // Crafting and looting are both disabled, so the spell is never obtained through those two
        // paths.
        return false;
    }

    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11739_);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData data) {
        // Any caster that is not a MagicalWinefoxBossEntity fails this check. A boss passes only
        // if it is in phase two, in an active battle and not transitioning, so a boss
        // mid-transition cannot start the cast.
        return caster instanceof MagicalWinefoxBossEntity boss
                && boss.isPhaseTwo()
                && boss.isBattleActive()
                && !boss.isTransitioning();
    }

    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity caster, MagicData data) {
        // The base pre-cast handling runs first. The boss-specific setup below then runs only for
        // a winefox boss.
        super.onServerPreCast(level, spellLevel, caster, data);
        if (caster instanceof MagicalWinefoxBossEntity boss) {
            // This begin call is paired with endPalmBlackHoleCast in onServerCastComplete, which
            // runs for both finished and cancelled casts.
            boss.beginPalmBlackHoleCast();
            boss.m_21573_().m_26573_();
            boss.m_20256_(Vec3.f_82478_);
            // The entity is built with the boss as its owner, which lets belongsTo(caster) find it
            // again on cancellation.
            level.m_7967_(new PalmBlackHoleEntity(level, boss));
        }
    }

    @Override
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData, boolean cancelled) {
        // On cancel, only entities whose belongsTo matches this caster are gathered, using a
        // region derived from the caster with 32.0. Each one then gets m_146870_, so another
        // caster's entity is left alone.
        if (cancelled) {
            for (PalmBlackHoleEntity ritual : level.m_6443_(
                    PalmBlackHoleEntity.class,
                    caster.m_20191_().m_82400_(32.0),
                    entity -> entity.belongsTo(caster))) {
                ritual.m_146870_();
            }
        }

        // This runs whether or not the cast was cancelled, so the boss's casting state is always
        // closed.
        if (caster instanceof MagicalWinefoxBossEntity boss) {
            boss.endPalmBlackHoleCast();
        }

        // The base completion handling runs last, after the entity cleanup and the boss state
        // reset.
        super.onServerCastComplete(level, spellLevel, caster, playerMagicData, cancelled);
    }
}
