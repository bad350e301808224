/*
 * Boots one in-JVM server and checks the Goety compat in two ways. The first test runs every game
 * test registered with the runner. The second shows that a fighting maid's virtual wand reads from
 * and writes to her focus bag until she is removed.
 */
package com.github.pelriria.maidspell.compat.goety;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.items.handler.FocusBagItemHandler;
import com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler;
import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.spell.data.MaidGoetySpellData;
import com.github.pelriria.maidspell.task.SpellCombatMeleeTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GoetyVirtualWandTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
    }

    /**
     * Looks up an item by path in the goety namespace through the Forge item registry.
     */
    private static Item goety(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("goety", path));
    }

    @Test
    void theSixGoetyGameTestsPass() {
        // runTests maps each test name to its failure, or null on success. Exactly six results are
        // expected, and the names are printed when the count differs.
        Map<String, Throwable> results = GameTestRunner.runTests(server);
        assertEquals(6, results.size(), results.keySet().toString());
        results.forEach((name, failure) -> assertNull(failure, name));
    }

    @Test
    void aFightingMaidsVirtualWandReadsAndWritesHerBagSlotUntilSheIsRemoved() {
        ServerLevel level = server.overworld();
        EntityMaid maid = spawn(level, new EntityMaid(level), 0, 0, 0);
        // A zombie 3 blocks away gives the melee combat task a target on the next tick.
        spawn(level, EntityType.ZOMBIE.create(level), 0, 0, 3);
        ItemStack bag = new ItemStack(goety("focus_bag"));
        FocusBagItemHandler.get(bag).setStackInSlot(0, new ItemStack(goety("blizzard_focus")));
        maid.getMaidInv().setStackInSlot(4, bag);
        maid.setTask(TaskManager.findTask(SpellCombatMeleeTask.UID).orElseThrow());
        tick(server, 1);

        // The wand's focus slot reads the bag's slot 0, and writing to the wand slot changes the
        // bag.
        SoulUsingItemHandler wandSlot = SoulUsingItemHandler.get(MaidGoetySpellData.getOrCreate(maid).getCurrentStaff());
        assertEquals(goety("blizzard_focus"), wandSlot.getStackInSlot(0).getItem());
        wandSlot.setStackInSlot(0, new ItemStack(goety("magic_bolt_focus")));
        assertEquals(goety("magic_bolt_focus"), FocusBagItemHandler.get(bag).getStackInSlot(0).getItem());

        // Once the maid is discarded and a tick passes, the wand slot reads empty and no wand
        // context remains active.
        maid.discard();
        tick(server, 1);
        assertTrue(wandSlot.getStackInSlot(0).isEmpty());
        assertEquals(0, VirtualWandManager.activeContextCount());
    }
}
