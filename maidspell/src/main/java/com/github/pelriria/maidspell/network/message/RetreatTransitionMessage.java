/*
 * Sends a token, a stage and an optional target location as a UUID, a varint ordinal, a presence
 * flag and then the location if the flag is set.
 */
package com.github.pelriria.maidspell.network.message;

import com.github.pelriria.maidspell.MaidSpellMod;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: a stage of one crossing into The Retreat, matched by its token; only BEGIN
 * carries the target dimension.
 */
public record RetreatTransitionMessage(UUID token, Stage stage, @Nullable ResourceLocation target) implements CustomPacketPayload {
    public static final Type<RetreatTransitionMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(MaidSpellMod.MOD_ID, "retreat_transition"));
    public static final StreamCodec<FriendlyByteBuf, RetreatTransitionMessage> STREAM_CODEC =
            StreamCodec.of(RetreatTransitionMessage::write, RetreatTransitionMessage::read);

    private static void write(FriendlyByteBuf buf, RetreatTransitionMessage message) {
        buf.writeUUID(message.token);
        buf.writeVarInt(message.stage.ordinal());
        // A null target is written as a single false flag with no location bytes, whatever the
        // stage is.
        buf.writeBoolean(message.target != null);
        if (message.target != null) {
            ResourceLocation.STREAM_CODEC.encode(buf, message.target);
        }
    }

    private static RetreatTransitionMessage read(FriendlyByteBuf buf) {
        UUID token = buf.readUUID();
        // The stage is read into a local after the token so the reads keep the order of write.
        Stage stage = Stage.values()[buf.readVarInt()];
        // The flag decides whether a location follows: REVEAL with no target reads the UUID, then
        // 1, then false, and stops there.
        return new RetreatTransitionMessage(token, stage, buf.readBoolean() ? ResourceLocation.STREAM_CODEC.decode(buf) : null);
    }

    @Override
    public Type<RetreatTransitionMessage> type() {
        return TYPE;
    }

    public enum Stage {
        BEGIN,
        REVEAL,
        CANCEL
    }
}
