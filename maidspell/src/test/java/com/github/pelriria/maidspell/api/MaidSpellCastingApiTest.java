/*
 * Boots one in-JVM server and spawns each test's maid at its own x coordinate, 0, 100, 200 and
 * 300, in the shared overworld. The tests drive the public hooks another mod would use: per-mod
 * spell cooldowns and refunds, the shared casting slot, extra target filters for the combat task,
 * and the spell white list. OtherModSpellBooks is the provider registered under maidspell_test. It
 * supplies the cooldown data for that mod id and answers whether the maid is casting.
 */
package com.github.pelriria.maidspell.api;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.task.SpellCombatMeleeTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidSpellCastingApiTest {
    private static final String ZAP = "maidspell_test:zap";
    private static final String ENCLOSURES = "touhou_little_maid_spell:three_enclosures";

    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    @Test
    void anotherModsProviderKeepsCooldownsThatRefundByRatioOrAllAtOnce() {
        EntityMaid maid = spawn(level, new EntityMaid(level), 0, 0, 0);
        MaidSpellHooks.applyCooldown(maid, OtherModSpellBooks.MOD_ID, ZAP, 100);
        MaidSpellHooks.applyCooldown(maid, "irons_spellbooks", ENCLOSURES, 40);
        // unknown_mod has no registered provider, so this cooldown is not kept and reads back as
        // 0.
        MaidSpellHooks.applyCooldown(maid, "unknown_mod", ZAP, 100);
        tick(server, 10);
        // Ten ticks take 100 down to 90. ENCLOSURES drops from 40 to 30 over the same ticks.
        assertEquals(90, MaidSpellHooks.getCooldownRemaining(maid, OtherModSpellBooks.MOD_ID, ZAP));
        assertEquals(0, MaidSpellHooks.getCooldownRemaining(maid, "unknown_mod", ZAP));

        // A ratio of 0.5 halves only the named mod's cooldowns: 90 becomes 45, while
        // irons_spellbooks stays at 30.
        MaidSpellHooks.refundCooldowns(maid, OtherModSpellBooks.MOD_ID, 0.5);
        assertEquals(45, MaidSpellHooks.getCooldownRemaining(maid, OtherModSpellBooks.MOD_ID, ZAP));
        assertEquals(30, MaidSpellHooks.getCooldownRemaining(maid, "irons_spellbooks", ENCLOSURES));

        // A cast with the Spring Bloom Return on gives back a fifth of every cooldown.
        MaidSpellHooks.onSpellCast(maid, OtherModSpellBooks.MOD_ID, ZAP, null);
        // With no bauble equipped, the cast leaves the cooldown at 45.
        assertEquals(45, MaidSpellHooks.getCooldownRemaining(maid, OtherModSpellBooks.MOD_ID, ZAP));
        maid.getMaidBauble().setStackInSlot(0, new ItemStack(MaidSpellItems.SPRING_BLOOM_RETURN.get()));
        MaidSpellHooks.onSpellCast(maid, OtherModSpellBooks.MOD_ID, ZAP, null);
        // 45 less a fifth is 36, and 30 less a fifth is 24. The bauble's refund therefore also
        // reaches the irons_spellbooks cooldown, not just the casting mod's.
        assertEquals(36, MaidSpellHooks.getCooldownRemaining(maid, OtherModSpellBooks.MOD_ID, ZAP));
        assertEquals(24, MaidSpellHooks.getCooldownRemaining(maid, "irons_spellbooks", ENCLOSURES));

        // A null mod id refunds both mods, and a ratio of 1.0 clears their cooldowns completely.
        MaidSpellHooks.refundCooldowns(maid, null, 1.0);
        assertFalse(MaidSpellHooks.isOnCooldown(maid, OtherModSpellBooks.MOD_ID, ZAP));
        assertFalse(MaidSpellHooks.isOnCooldown(maid, "irons_spellbooks", ENCLOSURES));
    }

    @Test
    void aCastingSlotHeldByAnotherModIsSeenByEveryOtherMod() {
        EntityMaid maid = spawn(level, new EntityMaid(level), 100, 0, 0);
        assertFalse(MaidSpellCastingSlot.isOccupiedByOthers(maid, "irons_spellbooks"));
        // Adding the maid to CASTING is what makes OtherModSpellBooks.isCasting true for her.
        OtherModSpellBooks.CASTING.add(maid);
        assertTrue(MaidSpellCastingSlot.isOccupiedByOthers(maid, "irons_spellbooks"));
        // Occupancy is judged from the asking mod's side: the slot is taken for irons_spellbooks
        // but not for the mod that holds it.
        assertFalse(MaidSpellCastingSlot.isOccupiedByOthers(maid, OtherModSpellBooks.MOD_ID));
    }

    @Test
    void aTargetFilterAddedByAnotherModTurnsTheCombatTaskToAnotherTarget() {
        EntityMaid maid = spawn(level, new EntityMaid(level), 200, 0, 0);
        Zombie spared = spawn(level, EntityType.ZOMBIE.create(level), 200, 0, 3);
        Zombie other = spawn(level, EntityType.ZOMBIE.create(level), 200, 0, -6);
        // Before any filter is added, the nearer zombie, 3 blocks away against 6, is a valid
        // target.
        assertTrue(SpellCombatTargets.isValidTarget(maid, spared));

        // This filter stays registered for the rest of the run and rejects only spared.
        SpellCombatTargets.addTargetFilter((fighter, target) -> target != spared);
        maid.setTask(TaskManager.findTask(SpellCombatMeleeTask.UID).orElseThrow());
        // One tick lets the melee combat task pick a target, and with spared filtered out it
        // settles on the zombie 6 blocks away.
        tick(server, 1);
        assertFalse(SpellCombatTargets.isValidTarget(maid, spared));
        assertEquals(other, maid.getTarget());
    }

    @Test
    void theEquippedWhiteListsKnownSpellsAreReturnedOnTheServerOnly() {
        EntityMaid maid = spawn(level, new EntityMaid(level), 300, 0, 0);
        ItemStack whiteList = new ItemStack(MaidSpellItems.SPELL_WHITE_LIST.get());
        ListTag spells = new ListTag();
        for (String id : List.of(ENCLOSURES, "touhou_little_maid_spell:no_such_spell")) {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", id);
            spells.add(entry);
        }
        whiteList.getOrCreateTag().put("Spells", spells);
        // In an ordinary inventory slot the white list is ignored, so the result is empty.
        maid.getMaidInv().setStackInSlot(0, whiteList);
        assertEquals(Set.of(), SpellWhiteListApi.getOwnerCastableSpellIds(maid));

        maid.getMaidBauble().setStackInSlot(2, whiteList);
        // In bauble slot 2 the list counts, but the unknown id no_such_spell is dropped, leaving
        // only ENCLOSURES.
        assertEquals(Set.of(ENCLOSURES), SpellWhiteListApi.getOwnerCastableSpellIds(maid));
        assertTrue(SpellWhiteListApi.canTargetOwner(maid, ENCLOSURES));
        // A maid in a client level, carrying a copy of the same list, gets false.
        EntityMaid onClient = new EntityMaid(new ClientLevel(Level.OVERWORLD));
        onClient.getMaidBauble().setStackInSlot(2, whiteList.copy());
        assertFalse(SpellWhiteListApi.canTargetOwner(onClient, ENCLOSURES));
    }
}
