// Stand-in for Minecraft's ComponentSerialization: puts a component on the wire.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /**
     * Own layout: text, a flag and arguments as strings, so Component arguments come back as text;
     * the game sends the whole component as NBT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, component) -> {
                MutableComponent mutable = component instanceof MutableComponent m ? m : Component.literal(component.getString());
                buf.writeUtf(mutable.isTranslatable() ? mutable.key() : mutable.getString());
                buf.writeBoolean(mutable.isTranslatable());
                if (mutable.isTranslatable()) {
                    Object[] args = mutable.getArgs();
                    buf.writeVarInt(args.length);
                    for (Object arg : args) {
                        buf.writeUtf(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                    }
                }
            },
            buf -> {
                String text = buf.readUtf();
                if (!buf.readBoolean()) {
                    return Component.literal(text);
                }
                Object[] args = new Object[buf.readVarInt()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = buf.readUtf();
                }
                return Component.translatable(text, args);
            });

    private ComponentSerialization() {
    }
}
