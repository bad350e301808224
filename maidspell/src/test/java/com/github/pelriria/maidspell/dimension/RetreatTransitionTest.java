/*
 * Tests RetreatTransition.enter, which moves a player into their retreat, with a client running in
 * the same process and joined to the test server. Each test joins a fresh player at a fixed
 * overworld position and gets or creates that player's retreat. A static list collects every
 * system chat message the client receives and is cleared before each test. The first test advances
 * server ticks and client frames together, with real sleeps between them. The other tests tick
 * only the server, so the client sends no stage answers, and they check the timeout path,
 * cancellation on logout or death, and the direct move from another dimension.
 */
package com.github.pelriria.maidspell.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A player crossing into their retreat with a client in the same process: the client's transition
 * handler answers the server's stages from its frames.
 */
class RetreatTransitionTest {
    /**
     * The only chat line the tests expect once arrival is announced. It is compared by equality
     * against what the client received.
     */
    private static final Component ENTERED = Component.translatable("item.touhou_little_maid_spell.wind_seeking_bell.entered_retreat");

    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    /**
     * Filled by the listener registered in boot. Because that listener outlives each test, join
     * clears the list first.
     */
    static final List<Component> shown = new ArrayList<>();

    ServerPlayer player;
    ServerLevel retreat;

    @BeforeAll
    static void boot() {
        // Set before TestHost.boot, so the host starts as a client distribution that the
        // in-process Minecraft instance below can use.
        ModLoader.setDist("CLIENT");
        server = TestHost.boot(gameDir);
        // Registered once for the class. It records each system chat message the client shows,
        // which lets a test assert both whether the announcement came and that it came only once.
        MinecraftForge.EVENT_BUS.addListener((ClientChatReceivedEvent.System event) -> shown.add(event.getMessage()));
    }

    @BeforeEach
    void join() {
        shown.clear();
        player = join(server.overworld());
        // Fetched after the player has joined, because the retreat is looked up from the player.
        retreat = TheRetreatDimension.getOrCreateRetreat(player);
    }

    private static ServerPlayer join(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level);
        // The first test expects the client at x 10.5 after arrival, not at this starting 10.3.
        player.setPos(10.3, 70.0, -5.6);
        level.addFreshEntity(player);
        // Connects the in-process client, so Minecraft.getInstance() has a player and level and
        // receives the server's packets.
        Minecraft.getInstance().joinLocalServer(player);
        return player;
    }

    /**
     * Advances only the server. No client frame runs, so no stage acknowledgement is ever sent
     * back.
     */
    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    @Test
    void fromTheOverworldTheClientCoversThenTheTeleportWaitsForTerrainBeforeTheReveal() throws InterruptedException {
        int start = server.getTickCount();
        long startNanos = System.nanoTime();
        RetreatTransition.enter(player, retreat);
        int arrived = -1;
        long arrivedMillis = -1;
        // Stops at the first chat message or after 300 server ticks, whichever comes first, so a
        // transition that never finishes cannot hang the test.
        while (shown.isEmpty() && server.getTickCount() - start < 300) {
            server.tickServer();
            // Each pass runs one server tick and one client frame. The 50 ms sleep keeps
            // wall-clock time close to 20 ticks a second, so the cover's timed frames can elapse.
            Minecraft.getInstance().runTick(true);
            // Records only the first tick on which the player is in the retreat, in both ticks and
            // milliseconds since enter.
            if (arrived < 0 && player.level() == retreat) {
                arrived = server.getTickCount() - start;
                arrivedMillis = (System.nanoTime() - startNanos) / 1_000_000;
            }
            Thread.sleep(50);
        }
        // The cover art runs 2.2 s of frames before COVERED; the move follows that ack, not the
        // 100-tick wait, and the message comes with REVEAL, not at the 700-tick limit.
        assertTrue(arrived > 0 && arrived < 100, "arrived after " + arrived + " ticks");
        // The move must wait for the client's 2.2 s of cover frames, so it cannot happen sooner in
        // wall-clock time.
        assertTrue(arrivedMillis >= 2200, "arrived after " + arrivedMillis + " ms");
        // The whole exchange, including the reveal message, finishes before the 100-tick cover
        // wait would have expired.
        assertTrue(server.getTickCount() - start < 100);
        assertEquals(List.of(ENTERED), shown);
        assertFalse(RetreatTransition.isPending(player));
        assertEquals(retreat.dimension(), Minecraft.getInstance().level.dimension());
        // The client's own view of its player, after the move, sits at x 10.5.
        assertEquals(10.5, Minecraft.getInstance().player.getX());
    }

    @Test
    void withoutAcksTheTeleportWaitsOutTheCoverTimeAndTheArrivalIsAnnouncedAtTheLimit() {
        RetreatTransition.enter(player, retreat);
        // After exactly 100 ticks with no acknowledgement, the player is still in the overworld.
        // The move comes on tick 101.
        tick(100);
        assertSame(server.overworld(), player.level());
        tick(1);
        assertSame(retreat, player.level());
        // 101 + 698 = 799 ticks after enter and still no message. Tick 800 (100 + 700) brings it,
        // so the 700-tick limit counts from the end of the cover wait.
        tick(698);
        assertTrue(shown.isEmpty());
        tick(1);
        assertEquals(List.of(ENTERED), shown);
        assertFalse(RetreatTransition.isPending(player));
    }

    @Test
    void loggingOutCancels() {
        RetreatTransition.enter(player, retreat);
        // The pending state is gone right after the disconnect, before any tick runs.
        player.connection.disconnect(Component.literal("Disconnected"));
        assertFalse(RetreatTransition.isPending(player));
        // 120 ticks passes the 100-tick wait, so a teleport that was still scheduled would have
        // happened by now.
        tick(120);
        assertFalse(retreat.getEntities().contains(player));
        assertTrue(shown.isEmpty());
    }

    @Test
    void dyingCancels() {
        RetreatTransition.enter(player, retreat);
        // 100 damage is well over a player's 20 health. Unlike logout, the cancellation is only
        // checked after one tick.
        player.hurt(new DamageSource(Holder.direct(new DamageType("generic")), null, null), 100.0F);
        tick(1);
        assertFalse(RetreatTransition.isPending(player));
        tick(120);
        assertSame(server.overworld(), player.level());
        assertTrue(shown.isEmpty());
    }

    @Test
    void fromAnotherDimensionTheTeleportIsImmediate() {
        // A second player joins in the Nether, so the transition starts outside the overworld.
        ServerPlayer traveller = join(server.getLevel(Level.NETHER));
        RetreatTransition.enter(traveller, retreat);
        // Nothing is left pending: one server tick later the player is in the retreat and the
        // message has been shown.
        assertFalse(RetreatTransition.isPending(traveller));
        tick(1);
        assertSame(retreat, traveller.level());
        assertEquals(List.of(ENTERED), shown);
    }
}
