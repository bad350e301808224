/*
 * Casts the seven-star guidance spell from a spellbook on a booted test server and follows the
 * ritual entity it spawns through its strikes, final beam, shatter and a save and load. Each test
 * puts its caster at its own x and discards what it spawned, because ritual takes the first
 * unremoved ritual anywhere in the overworld. Ticks count from the cast: 60 ticks on, the ritual
 * exists and has chosen its spot and target.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SevenStarGuidanceEntity;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SevenStarGuidanceSpellTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;
    /**
     * Resolved once by id after boot, so every test casts the same registered spell.
     */
    static AbstractSpell spell;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
        level = server.overworld();
        spell = SpellRegistry.getSpell(SevenStarGuidanceSpell.SPELL_ID);
    }

    private static SevenStarGuidanceEntity ritual() {
        // Throws when no live ritual exists, which fails the test instead of returning null.
        return level.getEntities().stream().filter(SevenStarGuidanceEntity.class::isInstance)
                .map(SevenStarGuidanceEntity.class::cast).filter(e -> !e.isRemoved()).findFirst().orElseThrow();
    }

    @Test
    void ritualOnAHostileInViewDealsTheSpellsDamage() {
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 0, 0, 0);
        // 10 blocks along positive z, the way a yaw-0 player faces, so the mob is in the caster's
        // view.
        TestHost.Hostile mob = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 0, 0, 10);

        assertTrue(spell.attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK));
        tick(server, 60);
        SevenStarGuidanceEntity ritual = ritual();
        assertEquals(mob.position(), ritual.position());
        assertEquals(mob.getId(), ritual.getTargetEntityId());

        tick(server, SevenStarGuidanceEntity.FINAL_BEAM_AGE);
        // Each of the seven stars sets one bit; all seven set means every star hit the mob.
        assertEquals(0b1111111, ritual.getFinaleMask());
        assertEquals(1, ritual.getFinaleStage());
        tick(server, SevenStarGuidanceEntity.END_AGE - SevenStarGuidanceEntity.FINAL_BEAM_AGE);
        assertTrue(ritual.isRemoved());
        // Level 1 has power 2: seven stars of 0.54, a beam of 0.975 × (1 + 7 × 0.2) and a shatter of
        // 0.975 × (0.75 + 7 × 0.1).
        float dealt = 7 * 0.54F + 0.975F * 2.4F + 0.975F * 1.45F;
        assertEquals(20 - dealt, mob.getHealth(), 1.0E-3);
        mob.discard();
        caster.discard();
    }

    @Test
    void withNoHostileInViewTheRitualSitsOnTheCaster() {
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 100, 0, 0);
        // The caster's own maid is ahead and a hostile is 8 blocks behind: neither counts as a
        // target in view, so the ritual targets nobody, shown as id -1.
        EntityMaid ownMaid = spawn(level, new EntityMaid(EntityMaid.TYPE, level), 100, 0, 8);
        ownMaid.tame(caster);
        TestHost.Hostile behind = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 100, 0, -8);

        spell.attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK);
        tick(server, 60);
        SevenStarGuidanceEntity ritual = ritual();
        assertEquals(caster.position(), ritual.position());
        assertEquals(-1, ritual.getTargetEntityId());
        // With no target the ritual is already removed STRIKE_END ticks after it appeared, and it
        // has hurt neither bystander.
        tick(server, SevenStarGuidanceEntity.STRIKE_END);
        assertTrue(ritual.isRemoved());
        assertEquals(20, ownMaid.getHealth());
        assertEquals(20, behind.getHealth());
        List.of(caster, ownMaid, behind).forEach(e -> e.discard());
    }

    @Test
    void aCasterThatIsNotCombatAliveCannotCast() {
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 200, 0, 0);
        // Zero health makes the caster not combat alive, so attemptInitCastSpell returns false.
        caster.setHealth(0);
        assertFalse(spell.attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK));
    }

    @Test
    void theMaskKeepsOnlyTheStarsThatHitAndTheRitualSavesAndLoads() {
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 300, 0, 0);
        ServerPlayer stranger = spawn(level, new ServerPlayer(level), 310, 0, 0);
        // A maid owned by another player is an enemy of the caster, so she draws the stars.
        EntityMaid maid = spawn(level, new EntityMaid(EntityMaid.TYPE, level), 300, 0, 10);
        maid.tame(stranger);

        spell.attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK);
        // Lands just after the third strike: STRIKE_START for the first star plus two
        // STRIKE_INTERVALs.
        tick(server, 60 + SevenStarGuidanceEntity.STRIKE_START + 2 * SevenStarGuidanceEntity.STRIKE_INTERVAL);
        // Three stars have struck; from now on the maid is the caster's own.
        maid.tame(caster);
        // With the earlier call this reaches 60 + SHATTER_AGE ticks; the last four stars find no
        // enemy, so only bits 0 to 2 stay set.
        tick(server, SevenStarGuidanceEntity.SHATTER_AGE - 2 * SevenStarGuidanceEntity.STRIKE_INTERVAL - SevenStarGuidanceEntity.STRIKE_START);
        SevenStarGuidanceEntity ritual = ritual();
        assertEquals(0b0000111, ritual.getFinaleMask());
        assertEquals(2, ritual.getFinaleStage());
        assertEquals(20 - 3 * 0.54F, maid.getHealth(), 1.0E-3);

        // A round trip through NBT into a fresh entity of the same type.
        CompoundTag saved = ritual.saveWithoutId(new CompoundTag());
        SevenStarGuidanceEntity loaded = (SevenStarGuidanceEntity) ritual.getType().create(level);
        loaded.load(saved);
        assertEquals(List.of(2, 0b0000111, ritual.tickCount), List.of(loaded.getFinaleStage(), loaded.getFinaleMask(), loaded.tickCount));
        // The original is discarded before the copy is added, so only the loaded ritual is live.
        ritual.discard();
        level.addFreshEntity(loaded);
        // One tick in the level is enough for the loaded ritual to point at the maid again.
        tick(server, 1);
        assertEquals(maid.getId(), loaded.getTargetEntityId());
    }
}
