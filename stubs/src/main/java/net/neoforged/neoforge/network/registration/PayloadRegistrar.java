// Stand-in for NeoForge's PayloadRegistrar: records each payload's codec and handler per receiving side; the host
// hands a sent payload through its codec to the handler of the side it was sent to.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    /**
     * The version is ignored; NeoForge checks it against the other side's version when they
     * connect.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /**
     * Runs the handler on the calling thread; NeoForge by default runs it on the main thread of
     * the receiving side.
     */
    public static void handle(CustomPacketPayload payload, boolean toClient, IPayloadContext context) {
        Registration<?> registration = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + " handler for payload " + payload.type().id());
        }
        registration.handle(payload, context);
    }

    private record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void handle(CustomPacketPayload payload, IPayloadContext context) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            handler.handle(codec.decode(buf), context);
        }
    }
}
