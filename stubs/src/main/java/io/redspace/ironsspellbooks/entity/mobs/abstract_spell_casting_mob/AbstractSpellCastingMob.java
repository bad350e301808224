// Stand-in for the spellbook mod's AbstractSpellCastingMob: a mob casting through the same cast flow as a player.
package io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractSpellCastingMob extends PathfinderMob {
    protected AbstractSpellCastingMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public MagicData getMagicData() {
        return MagicData.getPlayerMagicData(this);
    }

    public boolean isCasting() {
        return getMagicData().isCasting();
    }

    public void cancelCast() {
        if (isCasting()) {
            MagicManager.cancelCast(this, getMagicData());
        }
    }

    // The cast flow calls this once the spell has been cast.
    public void castComplete() {
        MagicData data = getMagicData();
        data.getCastingSpell().onServerCastComplete(level(), data.getCastingSpellLevel(), this, data, false);
    }
}
