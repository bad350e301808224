/*
 * Teleports a mob caster next to its current attack target when the cast completes, so the boss's
 * sword combo opens at close range. It is a long cast with a 10-tick charge, and like the other
 * boss-exclusive spells it is kept out of crafting and loot.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The flash of the boss's sword combo: a teleport aimed at the caster's target instead of along its
 * look, ending two blocks from the target on the caster's side.
 */
public class ModifiedTeleportSpell extends AbstractSpell implements BossExclusiveSpell {
    public static final ResourceLocation SPELL_ID = new ResourceLocation("touhou_little_maid_spell", "modified_teleport");

    private final DefaultConfig config = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .build();

    public ModifiedTeleportSpell() {
        // Ten ticks of charge before onCast runs; the boss's instant cast path releases it at once
        // instead.
        this.castTime = 10;
        this.baseManaCost = 20;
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
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        // Without a live target the flash ends where the caster stands.
        if (caster instanceof Mob mob && IAuthoritativeHealth.combatAlive(mob.getTarget())) {
            Vec3 target = mob.getTarget().position();
            Vec3 side = caster.position().subtract(target).multiply(1.0, 0.0, 1.0);
            // Only the horizontal offset is kept, so the caster lands at the target's height.
            // Example: caster at (10, 64, 0) and target at (0, 70, 0) give side (10, 0, 0),
            // normalized to (1, 0, 0), so arrival is (2, 70, 0). When caster and target share x
            // and z, the zero offset can't be normalized, so a fixed 2 blocks along +z is used.
            Vec3 arrival = target.add(side.lengthSqr() < 1.0E-6 ? new Vec3(0.0, 0.0, 2.0) : side.normalize().scale(2.0));
            caster.teleportTo(arrival.x, arrival.y, arrival.z);
        }
        // The parent's cast handling runs whether or not a teleport happened.
        super.onCast(level, spellLevel, caster, castSource, magicData);
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public boolean allowLooting() {
        return false;
    }
}
