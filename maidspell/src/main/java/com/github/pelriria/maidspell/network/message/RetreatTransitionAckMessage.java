/*
 * Sends a token and a stage as a UUID followed by a varint ordinal, and reads them back in the
 * same order.
 */
package com.github.pelriria.maidspell.network.message;

import com.github.pelriria.maidspell.MaidSpellMod;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the client's answer in a crossing into The Retreat, carrying the token of the
 * transition it answers.
 */
public record RetreatTransitionAckMessage(UUID token, Stage stage) implements CustomPacketPayload {
    public static final Type<RetreatTransitionAckMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(MaidSpellMod.MOD_ID, "retreat_transition_ack"));
    /**
     * writeUUID returns the buffer, which lets the two writes chain; the reader must take the UUID
     * first, then the stage.
     */
    public static final StreamCodec<FriendlyByteBuf, RetreatTransitionAckMessage> STREAM_CODEC = StreamCodec.of(
            (buf, message) -> buf.writeUUID(message.token).writeVarInt(message.stage.ordinal()),
            buf -> new RetreatTransitionAckMessage(buf.readUUID(), Stage.values()[buf.readVarInt()]));

    @Override
    public Type<RetreatTransitionAckMessage> type() {
        return TYPE;
    }

    /**
     * Sent as ordinals, COVERED 0 and TERRAIN_READY 1, so the constant order is part of the wire
     * format.
     */
    public enum Stage {
        COVERED,
        TERRAIN_READY
    }
}
