// Stand-in for the spellbook mod's Counterspell: breaks the magic of the first entity the caster looks at.
package io.redspace.ironsspellbooks.spells.ender;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.Comparator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class CounterspellSpell extends AbstractSpell {
    private static final ResourceLocation SPELL_ID = new ResourceLocation("irons_spellbooks", "counterspell");
    private static final double RANGE = 40.0;

    private final DefaultConfig config = new DefaultConfig().setSchoolResource(SchoolRegistry.ENDER_RESOURCE).setCooldownSeconds(10).build();

    @Override
    public DefaultConfig getDefaultConfig() {
        return config;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    // Unless a listener cancels the counterspell event, what magic made is undone and a cast in progress ends.
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        Vec3 start = caster.getEyePosition();
        Vec3 end = start.add(caster.getLookAngle().scale(RANGE));
        level.getEntities(caster, new AABB(start, end).inflate(1.0), entity -> entity.getBoundingBox().clip(start, end).isPresent())
                .stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(start)))
                .filter(target -> !MinecraftForge.EVENT_BUS.post(new CounterSpellEvent(caster, target)).isCanceled())
                .ifPresent(target -> {
                    // Unlike the mod, this stub strips none of the target's magic effects.
                    if (target instanceof AntiMagicSusceptible susceptible) {
                        susceptible.onAntiMagic(magicData);
                    } else if (target instanceof LivingEntity living && MagicData.getPlayerMagicData(living).isCasting()) {
                        MagicManager.cancelCast(living, MagicData.getPlayerMagicData(living));
                    }
                });
    }
}
