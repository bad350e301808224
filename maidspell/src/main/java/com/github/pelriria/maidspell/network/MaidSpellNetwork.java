/*
 * Sets up two mechanisms: a SimpleChannel built in static initialization that carries
 * WinefoxProgressMessage, and payloads registered on RegisterPayloadHandlersEvent. Of those
 * payloads, two go from server to client to the client handlers, and the transition
 * acknowledgement goes from client to server to RetreatTransition.
 */
package com.github.pelriria.maidspell.network;

import com.github.pelriria.maidspell.MaidSpellMod;
import com.github.pelriria.maidspell.client.MaidClientRemovalGuardClient;
import com.github.pelriria.maidspell.client.RetreatTransitionClient;
import com.github.pelriria.maidspell.dimension.RetreatTransition;
import com.github.pelriria.maidspell.network.message.MaidClientRemovalGuardMessage;
import com.github.pelriria.maidspell.network.message.RetreatTransitionAckMessage;
import com.github.pelriria.maidspell.network.message.RetreatTransitionMessage;
import com.github.pelriria.maidspell.network.message.WinefoxProgressMessage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads with their codecs and the handler on the receiving side; the
 * Winefox progress message goes over a channel of its own.
 */
@EventBusSubscriber(modid = MaidSpellMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class MaidSpellNetwork {
    private static final String VERSION = "1";
    /**
     * The three functions give the version sent and the client and server checks; both checks
     * accept only an exact match of VERSION.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MaidSpellMod.MOD_ID, "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    static {
        // Discriminator 0 identifies this message on CHANNEL; any other message added to the
        // channel needs a different index.
        CHANNEL.registerMessage(0, WinefoxProgressMessage.class, WinefoxProgressMessage::encode,
                WinefoxProgressMessage::decode, WinefoxProgressMessage::handle);
    }

    private MaidSpellNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's version string is given separately from VERSION, so the two channels are
        // versioned independently.
        PayloadRegistrar registrar = event.registrar("1");
        // The client class is named only inside the lambda, so a dedicated server never loads it.
        registrar.playToClient(RetreatTransitionMessage.TYPE, RetreatTransitionMessage.STREAM_CODEC,
                (message, context) -> RetreatTransitionClient.receive(message));
        registrar.playToClient(MaidClientRemovalGuardMessage.TYPE, MaidClientRemovalGuardMessage.STREAM_CODEC,
                (message, context) -> MaidClientRemovalGuardClient.receive(message));
        // The player from context is cast to ServerPlayer because playToServer handlers receive
        // what the client sent to the server.
        registrar.playToServer(RetreatTransitionAckMessage.TYPE, RetreatTransitionAckMessage.STREAM_CODEC,
                (message, context) -> RetreatTransition.onAcknowledged((ServerPlayer) context.player(), message));
    }
}
