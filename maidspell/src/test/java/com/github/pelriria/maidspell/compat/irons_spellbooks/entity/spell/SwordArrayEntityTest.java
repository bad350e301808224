/*
 * Boots a test server, places a sword array cast by a player onto a hostile target, and follows
 * that one array through three stages in order: swords landing on the target, a planted sword
 * cutting a mob that stands on it, and the caster's counterspell ending the array. Later stages
 * rely on state left by earlier ones, such as which swords are spent and the array's current age.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwordArrayEntityTest {
    @TempDir
    static Path gameDir;

    @Test
    void swordsHitOnTheirPathThenCutWhoeverTouchesThemUntilAntiMagicEndsTheArray() {
        MinecraftServer server = TestHost.boot(gameDir);
        ServerLevel level = server.overworld();
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 0, -1, -10);
        TestHost.Hostile target = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 0, 0, 0);
        SwordArrayEntity array = new SwordArrayEntity(level, caster, target, 1, 3.0F);
        level.addFreshEntity(array);
        List<SwordArrayLayout.Sword> swords = array.getLayout().swords();
        // The test treats the last sword in the layout as the centre one, the sword aimed at the
        // target.
        int center = swords.size() - 1;

        // One tick past the latest landing age, so every sword has reached its landing point
        // before anything is checked.
        tick(server, swords.stream().mapToInt(SwordArrayLayout.Sword::landingAge).max().orElseThrow() + 1);
        // The centre sword falls onto the target: 3, and the caster's void follow-up of 4; it is spent.
        assertTrue(array.isSwordRemoved(center));
        // 20 starting health minus 3 from the sword and 4 from the follow-up leaves 13; the small
        // margin absorbs float rounding.
        assertTrue(target.getHealth() <= 20 - 7 + 1.0E-4, "health " + target.getHealth());

        int planted = 0;
        // Walks the list to the first sword in ring 0 that is neither the centre nor spent; the
        // loop has no bound, so such a sword must exist.
        while (planted == center || swords.get(planted).ring() != 0 || array.isSwordRemoved(planted)) {
            planted++;
        }
        // Layout positions are relative to the array, so adding the array's position gives the
        // world point at its current age.
        Vec3 point = swords.get(planted).position(array.getArrayAge()).add(array.position());
        TestHost.Hostile walker = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), point.x, point.y, point.z);
        tick(server, 8);
        // 20 minus 17: the walker loses 3 over 8 ticks, and the sword stays planted afterwards.
        assertEquals(17, walker.getHealth(), 1.0E-4);
        assertTrue(!array.isSwordRemoved(planted) && !array.isRemoved());

        target.discard();
        walker.discard();
        SpellRegistry.COUNTERSPELL_SPELL.get().attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK);
        // Checked with no tick in between, so the counterspell removes the array within the cast
        // call itself.
        assertTrue(array.isRemoved());
    }
}
