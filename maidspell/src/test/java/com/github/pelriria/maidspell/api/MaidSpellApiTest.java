/*
 * Boots one in-JVM server for the whole class and exercises the public API: the version number,
 * the Ender Pocket bar providers and their network codec, and the ally checks. Providers and rules
 * registered here are never removed, so they stay registered for the rest of the run.
 */
package com.github.pelriria.maidspell.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.item.bauble.enderPocket.EnderPocketBarRegistry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidSpellApiTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
    }

    /**
     * Ids in the othermod namespace, so the registrations look like those of a separate mod.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("othermod", path);
    }

    @Test
    void apiLevelIsOne() {
        assertEquals(1, MaidSpellApi.version());
    }

    @Test
    void enderPocketBarsAreCollectedInOrderUpToFourSkippingFailures() {
        EntityMaid maid = new EntityMaid(EntityMaid.TYPE, server.overworld());
        AtomicInteger throwingCalls = new AtomicInteger();
        AtomicInteger fifthCalls = new AtomicInteger();
        // Seven providers are registered in this order, and collect gives back at most four bars.
        EnderPocketBars.register(id("a"), m -> Optional.of(EnderPocketBars.Bar.builder(1, 10, 0xFF0000).build()));
        EnderPocketBars.register(id("throws"), m -> {
            throwingCalls.incrementAndGet();
            throw new IllegalStateException("broken provider");
        });
        EnderPocketBars.register(id("none"), m -> null);
        EnderPocketBars.register(id("b"), m -> Optional.of(EnderPocketBars.Bar.builder(2, 10, 0x00FF00).build()));
        EnderPocketBars.register(id("c"), m -> Optional.of(EnderPocketBars.Bar.builder(3, 10, 0x0000FF).build()));
        // This provider gives 4 only when collect hands it the very maid built above, and -1
        // otherwise.
        EnderPocketBars.register(id("d"), m -> Optional.of(EnderPocketBars.Bar.builder(m == maid ? 4 : -1, 10, 0).build()));
        EnderPocketBars.register(id("e"), m -> {
            fifthCalls.incrementAndGet();
            return Optional.of(EnderPocketBars.Bar.builder(5, 10, 0).build());
        });
        // Re-registering keeps the id's place but swaps its provider.
        EnderPocketBars.register(id("a"), m -> Optional.of(EnderPocketBars.Bar.builder(0.5f, 10, 0xFF0000).build()));

        // collect asks providers in registration order. a gives 0.5 after its swap, the throwing
        // provider and none's null are skipped, and b, c and d fill the four places. e is never
        // asked.
        List<EnderPocketBars.Bar> bars = EnderPocketBarRegistry.collect(maid);
        assertEquals(List.of(0.5f, 2f, 3f, 4f), bars.stream().map(EnderPocketBars.Bar::current).toList());
        // A zero count shows that collect stops calling providers once it has four bars.
        assertEquals(0, fifthCalls.get());
        EnderPocketBarRegistry.collect(maid);
        // A provider that threw is still called on later collects.
        assertEquals(2, throwingCalls.get());
        // The default label is current/max, and here 4 and 10 print without decimals.
        assertEquals("4/10", EnderPocketBarRegistry.defaultLabel(bars.get(3)).getString());
    }

    @Test
    void barsAreClampedAndSurviveTheCodecRoundTrip() {
        // Options are limited at build time. The requested width 200 comes out as 79, height 1 as
        // 3, icon size 40 as 16, and the NaN text scale as 0.5.
        EnderPocketBars.Bar labelled = EnderPocketBars.Bar.builder(7.9f, 10, 0x123456)
                .label(Component.literal("Mana")).icon(ResourceLocation.fromNamespaceAndPath("minecraft", "apple"))
                .size(200, 1).iconSize(40).textScale(Float.NaN).build();
        // The current value -3 is raised to 0, as its label 0/10 shows. With no options set, the
        // bar takes width 79, height 5, icon size 9 and text scale 0.625.
        EnderPocketBars.Bar hidden = EnderPocketBars.Bar.builder(-3, 10, 0).hideLabel().build();
        assertEquals(79, labelled.width());
        assertEquals(3, labelled.height());
        assertEquals(16, labelled.iconSize());
        assertEquals(0.5f, labelled.textScale());
        assertEquals("0/10", EnderPocketBarRegistry.defaultLabel(hidden).getString());

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // Both bars go through the list codec in one buffer and come back in the same order with
        // every field intact, including the hidden bar's empty label and icon.
        EnderPocketBarRegistry.BAR_LIST_STREAM_CODEC.encode(buf, List.of(labelled, hidden));
        List<EnderPocketBars.Bar> decoded = EnderPocketBarRegistry.BAR_LIST_STREAM_CODEC.decode(buf);
        EnderPocketBars.Bar first = decoded.get(0);
        assertEquals(List.of(7.9f, 10f, 0x123456, true, "Mana", "minecraft:apple", 79, 3, 16, 0.5f),
                List.of(first.current(), first.max(), first.fillColor(), first.showsLabel(), first.label().orElseThrow().getString(),
                        first.icon().orElseThrow().toString(), first.width(), first.height(), first.iconSize(), first.textScale()));
        assertEquals(List.of(false, Optional.empty(), Optional.empty(), 79, 5, 9, 0.625f),
                List.of(decoded.get(1).showsLabel(), decoded.get(1).label(), decoded.get(1).icon(), decoded.get(1).width(),
                        decoded.get(1).height(), decoded.get(1).iconSize(), decoded.get(1).textScale()));

        // The five-bar buffer is built by hand, writing the var-int count and then each bar
        // through the single-bar codec. Decoding it through the list codec must then throw,
        // because five is over the limit of four.
        List<EnderPocketBars.Bar> five = new ArrayList<>(List.of(hidden, hidden, hidden, hidden, hidden));
        RegistryFriendlyByteBuf tooMany = new RegistryFriendlyByteBuf(Unpooled.buffer());
        tooMany.writeVarInt(five.size());
        five.forEach(bar -> EnderPocketBarRegistry.BAR_STREAM_CODEC.encode(tooMany, bar));
        assertThrows(RuntimeException.class, () -> EnderPocketBarRegistry.BAR_LIST_STREAM_CODEC.decode(tooMany));
    }

    @Test
    void alliesAreAnOwnerTheirMaidsAndWhatTheyShootPlusRegisteredRules() {
        ServerLevel level = server.overworld();
        ServerPlayer owner = new ServerPlayer(level);
        ServerPlayer stranger = new ServerPlayer(level);
        EntityMaid maid = new EntityMaid(EntityMaid.TYPE, level);
        EntityMaid sister = new EntityMaid(EntityMaid.TYPE, level);
        EntityMaid wild = new EntityMaid(EntityMaid.TYPE, level);
        maid.tame(owner);
        sister.tame(owner);
        // Every entity is added to the level before the checks run.
        List.of(owner, stranger, maid, sister, wild).forEach(level::addFreshEntity);

        assertTrue(MaidSpellAllies.areFriendly(owner, maid));
        assertTrue(MaidSpellAllies.areFriendly(maid, sister));
        // An arrow counts with its shooter. The maid shot this one, and she shares an owner with
        // sister.
        assertTrue(MaidSpellAllies.areFriendly(sister, new Arrow(level, maid)));
        assertFalse(MaidSpellAllies.areFriendly(maid, stranger));
        assertFalse(MaidSpellAllies.areFriendly(maid, wild));
        // A null first argument gives false.
        assertFalse(MaidSpellAllies.areFriendly(null, maid));
        // friendlyTo returns a predicate. The maid passes her own test, and the filter keeps the
        // stream's order.
        assertEquals(List.of(owner, maid, sister), Stream.of(owner, stranger, maid, sister, wild)
                .filter(MaidSpellAllies.friendlyTo(maid)).toList());

        // The rule is written for the pair (stranger, wild), yet areFriendly(wild, stranger) still
        // passes, so argument order does not defeat a rule. The rule adds only that one pair, so
        // (wild, owner) stays unfriendly.
        MaidSpellAllies.registerRule((first, second) -> first == stranger && second == wild);
        assertTrue(MaidSpellAllies.areFriendly(wild, stranger));
        assertFalse(MaidSpellAllies.areFriendly(wild, owner));
    }
}
