/*
 * Carries a maid's entity id, UUID and guard action, written in that order as a varint, a UUID and
 * a varint ordinal, and read back in the same order.
 */
package com.github.pelriria.maidspell.network.message;

import com.github.pelriria.maidspell.MaidSpellMod;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Tells a tracking client to keep a maid from client-side removal, to stop, or that it no longer tracks her. */
public record MaidClientRemovalGuardMessage(int entityId, UUID uuid, Action action) implements CustomPacketPayload {
    public static final Type<MaidClientRemovalGuardMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(MaidSpellMod.MOD_ID, "maid_client_removal_guard"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MaidClientRemovalGuardMessage> STREAM_CODEC = StreamCodec.of(
            (buffer, message) -> {
                buffer.writeVarInt(message.entityId());
                buffer.writeUUID(message.uuid());
                // The action travels as its ordinal: PROTECT 0, UNPROTECT 1, STOP_TRACKING 2.
                // Reordering the constants changes what each number means, and decoding an ordinal
                // outside the range throws.
                buffer.writeVarInt(message.action().ordinal());
            },
            buffer -> new MaidClientRemovalGuardMessage(buffer.readVarInt(), buffer.readUUID(), Action.values()[buffer.readVarInt()]));

    @Override
    public Type<MaidClientRemovalGuardMessage> type() {
        return TYPE;
    }

    public enum Action {
        PROTECT,
        UNPROTECT,
        STOP_TRACKING
    }
}
