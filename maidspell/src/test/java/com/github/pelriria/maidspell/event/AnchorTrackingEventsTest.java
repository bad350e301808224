package com.github.pelriria.maidspell.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.client.MaidClientRemovalGuardClient;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a player's client is told about a maid with the anchor core, and what it keeps of it. */
class AnchorTrackingEventsTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
    }

    @Test
    void trackersHearOfTheAnchorCore() {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        Minecraft.getInstance().joinLocalServer(player);
        EntityMaid maid = new EntityMaid(EntityMaid.TYPE, level);
        ItemStack core = new ItemStack(MaidSpellItems.ANCHOR_CORE.get());
        maid.getMaidBauble().setStackInSlot(0, core);
        List<Boolean> guarded = new ArrayList<>();

        // Tracking starts as the maid joins near the player; changes of the core reach trackers at her ticks.
        level.addFreshEntity(maid);
        guarded.add(MaidClientRemovalGuardClient.isProtected(maid));
        server.tickServer();
        maid.getMaidBauble().setStackInSlot(0, ItemStack.EMPTY);
        server.tickServer();
        guarded.add(MaidClientRemovalGuardClient.isProtected(maid));
        maid.getMaidBauble().setStackInSlot(0, core);
        server.tickServer();
        guarded.add(MaidClientRemovalGuardClient.isProtected(maid));
        // Out of range, the player stops tracking her.
        player.setPos(1000, 64, 0);
        server.tickServer();
        guarded.add(MaidClientRemovalGuardClient.isProtected(maid));

        assertEquals(List.of(true, false, true, false), guarded);
    }
}
