// Stand-in for Minecraft's ByteBufCodecs: the stock codecs the mod combines.
package net.minecraft.network.codec;

import java.util.Collection;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    private ByteBufCodecs() {
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /**
     * Oversized counts throw IllegalStateException here, where Minecraft throws EncoderException
     * when writing and DecoderException when reading.
     */
    public static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return StreamCodec.of((buf, values) -> {
            if (values.size() > maxSize) {
                throw new IllegalStateException(values.size() + " elements exceed the maximum of " + maxSize);
            }
            buf.writeVarInt(values.size());
            values.forEach(v -> codec.encode(buf, v));
        }, buf -> {
            int size = buf.readVarInt();
            if (size > maxSize) {
                throw new IllegalStateException(size + " elements exceed the maximum of " + maxSize);
            }
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(codec.decode(buf));
            }
            return values;
        });
    }
}
