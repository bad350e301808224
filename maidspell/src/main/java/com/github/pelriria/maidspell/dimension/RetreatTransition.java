/*
 * Runs a client handshake around moving a player from the Overworld into The Retreat, so the
 * client can hide the move until the new terrain is ready. Each player has at most one entry in a
 * shared map. An entry moves from COVERING (waiting for the client to confirm the screen is
 * covered) to TRANSFERRING (teleport running) to ARRIVED (waiting for the client to report terrain
 * ready). Client acknowledgements, the server tick, the teleport callback and logout all advance
 * or remove that entry. The arrival message is sent only by whichever path removes the entry, and
 * every removal sends the client either REVEAL or CANCEL.
 */
package com.github.pelriria.maidspell.dimension;

import com.github.pelriria.maidspell.network.message.RetreatTransitionAckMessage;
import com.github.pelriria.maidspell.network.message.RetreatTransitionMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Bounded client handshake for crossings from the Overworld into The Retreat. */
@EventBusSubscriber(modid = "touhou_little_maid_spell")
public final class RetreatTransition {
    /**
     * Ticks to wait for the client's COVERED acknowledgement before the teleport starts anyway.
     */
    private static final int COVER_TIMEOUT_TICKS = 100;
    /**
     * Set once when the transfer starts and kept into ARRIVED, so the teleport and the
     * terrain-ready acknowledgement together must fit in these 700 ticks.
     */
    private static final int ARRIVAL_TIMEOUT_TICKS = 700;
    /**
     * Keyed by player UUID, so a second entry for the same player is refused rather than stacked.
     * Entries are immutable records, and changes use compare-and-replace so that a stale copy
     * cannot overwrite a newer phase.
     */
    private static final Map<UUID, PendingEntry> PENDING = new HashMap<>();

    private RetreatTransition() {
    }

    public static boolean isPending(ServerPlayer player) {
        return PENDING.containsKey(player.getUUID());
    }

    public static void enter(ServerPlayer player, ServerLevel target) {
        enter(player, target, RetreatTransition::announceEntered);
    }

    /**
     * A player already in the handshake is ignored, so repeated triggers do not restart it.
     */
    public static void enter(ServerPlayer player, ServerLevel target, Consumer<ServerPlayer> announceArrival) {
        if (isPending(player)) {
            return;
        }

        var position = player.blockPosition();
        // Outside the Overworld there is no handshake: the player teleports directly and the
        // result is announced when the teleport completes.
        if (!Level.OVERWORLD.equals(player.level().dimension())) {
            TheRetreatDimension.teleportToRetreat(player, target, position)
                    .thenAccept(entered -> announceResult(player, entered, announceArrival));
            return;
        }

        // For example, entering at tick 1000 gives a cover deadline of 1100.
        var pending = new PendingEntry(
                UUID.randomUUID(),
                player,
                target,
                position,
                player.server.getTickCount() + COVER_TIMEOUT_TICKS,
                Phase.COVERING,
                announceArrival
        );
        PENDING.put(player.getUUID(), pending);
        send(player, new RetreatTransitionMessage(
                pending.token(),
                RetreatTransitionMessage.Stage.BEGIN,
                target.dimension().location()
        ));
    }

    public static void onAcknowledged(ServerPlayer player, RetreatTransitionAckMessage message) {
        var pending = PENDING.get(player.getUUID());
        // The token and player-identity checks drop acknowledgements from an earlier handshake or
        // from a player object replaced by a relog.
        if (pending == null || pending.player() != player || !pending.token().equals(message.token())) {
            return;
        }

        // An acknowledgement that does not match the current phase is ignored, so a late COVERED
        // after the transfer has started does nothing.
        if (pending.phase() == Phase.COVERING && message.stage() == RetreatTransitionAckMessage.Stage.COVERED) {
            transfer(pending);
        } else if (pending.phase() == Phase.ARRIVED && message.stage() == RetreatTransitionAckMessage.Stage.TERRAIN_READY
                && player.isAlive() && player.level() == pending.target()) {
            // The entry is removed first so the tick loop cannot also time it out and announce a
            // second time.
            PENDING.remove(player.getUUID());
            // Resync the player's position before the client reveals the new dimension.
            player.connection.teleport(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            send(player, new RetreatTransitionMessage(pending.token(), RetreatTransitionMessage.Stage.REVEAL, null));
            pending.announceArrival().accept(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }

        // A copy is iterated because transfer and cancel change the map during the loop.
        for (var pending : List.copyOf(PENDING.values())) {
            // Comparing by subtraction stays correct even if the tick counter wraps past the int
            // range.
            var expired = event.getServer().getTickCount() - pending.deadline() >= 0;
            switch (pending.phase()) {
                case COVERING -> {
                    // A missing acknowledgement must not strand the move; go ahead once the cover time runs out.
                    if (expired || !canTravel(pending)) {
                        // transfer checks canTravel itself and cancels when it fails, so a player
                        // who died or left the Overworld gets CANCEL, not a teleport.
                        transfer(pending);
                    }
                }
                case TRANSFERRING -> {
                    // After the hard cap, give up on the transition.
                    if (expired) {
                        cancel(pending);
                    }
                }
                case ARRIVED -> {
                    var player = pending.player();
                    if (!player.isAlive() || player.level() != pending.target()) {
                        cancel(pending);
                    } else if (expired && cancel(pending)) {
                        pending.announceArrival().accept(player);
                    }
                }
            }
        }
    }

    /**
     * HIGH priority makes this run before normal-priority logout handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        var pending = PENDING.remove(event.getEntity().getUUID());
        if (pending != null && pending.phase() == Phase.ARRIVED
                && pending.player() == event.getEntity() && pending.player().level() == pending.target()) {
            pending.announceArrival().accept(pending.player());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING.clear();
    }

    private static boolean canTravel(PendingEntry pending) {
        var player = pending.player();
        // The target must still be the level the server holds for that dimension, not a level
        // instance that has since been replaced.
        return player.isAlive()
                && Level.OVERWORLD.equals(player.level().dimension())
                && player.server.getLevel(pending.target().dimension()) == pending.target();
    }

    private static void transfer(PendingEntry pending) {
        var player = pending.player();
        if (!canTravel(pending)) {
            cancel(pending);
            return;
        }

        var arrivalDeadline = player.server.getTickCount() + ARRIVAL_TIMEOUT_TICKS;
        var transferring = pending.advance(Phase.TRANSFERRING, arrivalDeadline);
        // The replace succeeds only if the map still holds this exact entry. Otherwise the
        // teleport still runs, but the later ARRIVED replace fails and the callback announces
        // directly.
        PENDING.replace(player.getUUID(), pending, transferring);

        TheRetreatDimension.teleportToRetreat(player, pending.target(), pending.position()).thenAccept(entered -> {
            if (!entered) {
                announceResult(player, false, pending.announceArrival());
                cancel(transferring);
            } else if (!PENDING.replace(player.getUUID(), transferring, transferring.advance(Phase.ARRIVED, arrivalDeadline))
                    && !player.hasDisconnected()) {
                // The entry is no longer pending, so nothing else will announce the arrival.
                pending.announceArrival().accept(player);
            }
        });
    }

    private static boolean cancel(PendingEntry pending) {
        // Removal by record equality fails if the entry has already advanced or been removed,
        // which makes cancel a no-op for stale copies.
        if (PENDING.remove(pending.player().getUUID(), pending)) {
            send(pending.player(), new RetreatTransitionMessage(
                    pending.token(),
                    RetreatTransitionMessage.Stage.CANCEL,
                    null
            ));
            return true;
        }
        return false;
    }

    private static void announceResult(
            ServerPlayer player,
            boolean entered,
            Consumer<ServerPlayer> announceArrival
    ) {
        if (entered) {
            announceArrival.accept(player);
        } else {
            player.displayClientMessage(Component.translatable(
                    "item.touhou_little_maid_spell.wind_seeking_bell.teleport_failed").withStyle(ChatFormatting.RED), true);
        }
    }

    public static void announceEntered(ServerPlayer player) {
        player.displayClientMessage(Component.translatable(
                "item.touhou_little_maid_spell.wind_seeking_bell.entered_retreat").withStyle(ChatFormatting.LIGHT_PURPLE), true);
    }

    private static void send(ServerPlayer player, RetreatTransitionMessage message) {
        PacketDistributor.sendToPlayer(player, message);
    }

    /**
     * Phases in order. An entry only moves forward, through advance.
     */
    private enum Phase {
        COVERING,
        TRANSFERRING,
        ARRIVED
    }

    private record PendingEntry(
            UUID token,
            ServerPlayer player,
            ServerLevel target,
            BlockPos position,
            int deadline,
            Phase phase,
            Consumer<ServerPlayer> announceArrival
    ) {
        private PendingEntry advance(Phase next, int nextDeadline) {
            return new PendingEntry(token, player, target, position, nextDeadline, next, announceArrival);
        }
    }
}
