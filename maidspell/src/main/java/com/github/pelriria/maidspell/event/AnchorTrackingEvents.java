/*
 * Tells each client which maids to treat with the removal guard. When a player starts tracking a
 * maid that has an anchor core, that player is sent PROTECT. When a player stops tracking any
 * maid, that player is sent STOP_TRACKING. When equipment changes, every current tracker is sent
 * PROTECT or UNPROTECT. Each message carries both the maid's network id and its UUID.
 */
package com.github.pelriria.maidspell.event;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.network.message.MaidClientRemovalGuardMessage;
import com.github.pelriria.maidspell.utils.AnchorCoreProtection;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Sends maid state only to players who can currently perceive the entity client-side. */
@EventBusSubscriber(modid = "touhou_little_maid_spell")
public final class AnchorTrackingEvents {
    private AnchorTrackingEvents() {
    }

    @SubscribeEvent
    public static void startTracking(PlayerEvent.StartTracking event) {
        // Only maids with an anchor core produce a message on start of tracking, so a player
        // tracking a maid without one receives nothing.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof EntityMaid maid)
                || !AnchorCoreProtection.hasAnchorCore(maid)) {
            return;
        }

        send(player, maid, MaidClientRemovalGuardMessage.Action.PROTECT);
    }

    @SubscribeEvent
    public static void stopTracking(PlayerEvent.StopTracking event) {
        // The anchor core is not checked here, so STOP_TRACKING is sent for every maid, whether or
        // not PROTECT was sent earlier.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof EntityMaid maid)) {
            return;
        }

        send(player, maid, MaidClientRemovalGuardMessage.Action.STOP_TRACKING);
    }

    public static void updateEquipped(EntityMaid maid, boolean equipped) {
        // Runs only on the server and only for maids already added to the level. Players who begin
        // tracking later are covered by startTracking instead.
        if (!maid.level().isClientSide() && maid.isAddedToLevel()) {
            PacketDistributor.sendToPlayersTrackingEntity(maid, new MaidClientRemovalGuardMessage(
                    maid.getId(),
                    maid.getUUID(),
                    equipped
                            ? MaidClientRemovalGuardMessage.Action.PROTECT
                            : MaidClientRemovalGuardMessage.Action.UNPROTECT));
        }
    }

    private static void send(
            ServerPlayer player,
            EntityMaid maid,
            MaidClientRemovalGuardMessage.Action action
    ) {
        PacketDistributor.sendToPlayer(player, new MaidClientRemovalGuardMessage(
                maid.getId(),
                maid.getUUID(),
                action
        ));
    }
}
