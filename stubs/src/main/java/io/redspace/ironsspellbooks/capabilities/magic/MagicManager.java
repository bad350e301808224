// Stand-in for the spellbook mod's MagicManager: runs every cast in progress with the server tick.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MagicManager {
    private MagicManager() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        for (Map.Entry<LivingEntity, MagicData> entry : List.copyOf(MagicData.all().entrySet())) {
            LivingEntity caster = entry.getKey();
            MagicData data = entry.getValue();
            if (!data.isCasting()) {
                continue;
            }
            if (!caster.isAlive()) {
                cancelCast(caster, data);
            } else if (data.handleCastDuration()) {
                finishCast(caster, data);
            }
        }
    }

    public static void finishCast(LivingEntity caster, MagicData data) {
        AbstractSpell spell = data.getCastingSpell();
        spell.onCast(caster.level(), data.getCastingSpellLevel(), caster, data.getCastSource(), data);
        if (caster instanceof AbstractSpellCastingMob mob) {
            mob.castComplete();
        } else {
            spell.onServerCastComplete(caster.level(), data.getCastingSpellLevel(), caster, data, false);
        }
    }

    public static void spawnParticles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                                      double dx, double dy, double dz, double speed, boolean force) {
        // The force argument is ignored here, unlike the mod, which passes it to each player's
        // particle packet as the long-distance flag.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
        }
    }

    public static void cancelCast(LivingEntity caster, MagicData data) {
        data.getCastingSpell().onServerCastComplete(caster.level(), data.getCastingSpellLevel(), caster, data, true);
    }
}
