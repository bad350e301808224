// Stand-in for the spellbook mod's MagicData: an entity's cast in progress and its cast data.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<LivingEntity, MagicData> BY_ENTITY = new WeakHashMap<>();

    private AbstractSpell castingSpell;
    private int castingSpellLevel;
    private int castDurationRemaining;
    private CastSource castSource;
    private ICastData additionalCastData;

    /**
     * Data here sits in a static weak map keyed by entity, made empty on first lookup and kept
     * only while the entity is referenced; the mod itself keeps this data with the entity.
     */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return BY_ENTITY.computeIfAbsent(entity, key -> new MagicData());
    }

    public static Map<LivingEntity, MagicData> all() {
        return BY_ENTITY;
    }

    public boolean isCasting() {
        return castingSpell != null;
    }

    public AbstractSpell getCastingSpell() {
        return castingSpell;
    }

    public String getCastingSpellId() {
        return castingSpell == null ? "" : castingSpell.getSpellResource().toString();
    }

    public int getCastingSpellLevel() {
        return castingSpellLevel;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource source) {
        this.castingSpell = spell;
        this.castingSpellLevel = spellLevel;
        this.castDurationRemaining = castDuration;
        this.castSource = source;
    }

    // Counts the cast down one tick; true once it is done.
    public boolean handleCastDuration() {
        return --castDurationRemaining <= 0;
    }

    public void resetCastingState() {
        castingSpell = null;
        castingSpellLevel = 0;
        castDurationRemaining = 0;
        resetAdditionalCastData();
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData data) {
        additionalCastData = data;
    }

    public void resetAdditionalCastData() {
        if (additionalCastData != null) {
            additionalCastData.reset();
            additionalCastData = null;
        }
    }
}
