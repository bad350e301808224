/*
 * Tests the maid's spell-and-melee combat task against a combat config written before boot. That
 * config sets a maximum spell range of 10, a 0.5 cooldown multiplier, a 1.5 damage multiplier and
 * a 25-tick melee interval, and it blacklists one spell. The first test gives the maid a book
 * holding the blacklisted spell and one other, moves a zombie from out of range into range, and
 * checks which spell she casts and what cooldowns result. The second test gives her no book and
 * checks how close she gets, the damage of her first strike, and the timing of her next one.
 */
package com.github.pelriria.maidspell.task;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.api.MaidSpellHooks;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SevenStarGuidanceSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ThreeEnclosuresSpell;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpellCombatMeleeTaskTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        // String.join with a trailing empty string ends the TOML text with a newline.
        Files.writeString(config.resolve("combat.toml"), String.join("\n", "[combat]",
                "maxSpellRange = 10.0", "maidCooldownMultiplier = 0.5", "maidDamageMultiplier = 1.5", "meleeAttackInterval = 25",
                "spellBlacklist = [\"" + SevenStarGuidanceSpell.SPELL_ID + "\"]", ""));
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    @Test
    void sheCastsOnlyWithinSpellRangeSkipsBlacklistedSpellsAndHerCooldownIsScaled() {
        EntityMaid maid = spawn(level, new EntityMaid(level), 0, 0, 0);
        ItemStack book = new ItemStack(ItemRegistry.NETHERITE_SPELL_BOOK.get());
        ISpellContainer.get(book).addSpell(SpellRegistry.getSpell(SevenStarGuidanceSpell.SPELL_ID), 1);
        ISpellContainer.get(book).addSpell(SpellRegistry.getSpell(ThreeEnclosuresSpell.SPELL_ID), 1);
        maid.setItemInHand(InteractionHand.MAIN_HAND, book);
        // The zombie is 12 blocks from the maid, beyond the 10-block maxSpellRange.
        Zombie zombie = spawn(level, EntityType.ZOMBIE.create(level), 0, 0, 12);
        maid.setTask(TaskManager.findTask(SpellCombatMeleeTask.UID).orElseThrow());

        tick(server, 5);
        // After 5 ticks out of range she has picked no target and is not casting.
        assertNull(maid.getTarget());
        assertFalse(MagicData.getPlayerMagicData(maid).isCasting());

        // Now 6 blocks away, inside the range. One tick is enough for her to target the zombie and
        // begin a cast.
        zombie.setPos(0, 0, 6);
        tick(server, 1);
        assertEquals(zombie, maid.getTarget());
        // She casts ThreeEnclosures, never the blacklisted spell, even though the book holds both.
        assertEquals(ThreeEnclosuresSpell.SPELL_ID.toString(), MagicData.getPlayerMagicData(maid).getCastingSpellId());
        // 75 seconds at half the cooldown.
        assertEquals(750, MaidSpellHooks.getCooldownRemaining(maid, "irons_spellbooks", ThreeEnclosuresSpell.SPELL_ID.toString()));
        // The blacklisted spell was never cast, so it has no cooldown.
        assertEquals(0, MaidSpellHooks.getCooldownRemaining(maid, "irons_spellbooks", SevenStarGuidanceSpell.SPELL_ID.toString()));
    }

    @Test
    void withoutBooksSheClosesToMeleeRangeAndStrikesAtTheIntervalWithScaledDamage() {
        EntityMaid maid = spawn(level, new EntityMaid(level), 100, 0, 0);
        // There is no book, and the zombie stands 4 blocks away at x 100, apart from the first
        // test's entities.
        Zombie zombie = spawn(level, EntityType.ZOMBIE.create(level), 100, 0, 4);
        maid.setTask(TaskManager.findTask(SpellCombatMeleeTask.UID).orElseThrow());

        // Ticks until the first hit lands, with zombie health starting at 20, but gives up after
        // 20 ticks.
        for (int i = 0; i < 20 && zombie.getHealth() == 20; i++) {
            tick(server, 1);
        }
        // The base attack of 2, times 1.5.
        assertEquals(17, zombie.getHealth());
        // She has closed to about 2.5 blocks, within 0.3.
        assertEquals(2.5, maid.distanceTo(zombie), 0.3);
        // Over the next 24 ticks she does not strike again. The 25th tick brings the second hit,
        // 17 − 3 = 14.
        tick(server, 24);
        assertEquals(17, zombie.getHealth());
        tick(server, 1);
        assertEquals(14, zombie.getHealth());
    }
}
