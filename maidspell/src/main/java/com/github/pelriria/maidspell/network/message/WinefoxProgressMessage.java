/*
 * Carries a Wine Fox progress update, a win count and a solo-win flag, to a client-side cache.
 * Decode must read the fields in the order encode writes them, an int then a boolean, or the
 * values shift. Handle queues the cache update and runs it only on the client.
 */
package com.github.pelriria.maidspell.network.message;

import com.github.pelriria.maidspell.client.winefox.WinefoxProgressClientCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class WinefoxProgressMessage {

    private final int wins;

    private final boolean soloWin;

    public WinefoxProgressMessage(int wins, boolean soloWin) {
        this.wins = wins;
        this.soloWin = soloWin;
    }

    public static void encode(WinefoxProgressMessage message, FriendlyByteBuf buf) {
        buf.writeInt(message.wins);
        buf.writeBoolean(message.soloWin);
    }

    public static WinefoxProgressMessage decode(FriendlyByteBuf buf) {
        return new WinefoxProgressMessage(buf.readInt(), buf.readBoolean());
    }

    public static void handle(WinefoxProgressMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork defers the update to the main thread instead of the network thread.
        // DistExecutor runs the nested supplier only on the client, so the client cache class is
        // never loaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> WinefoxProgressClientCache.update(message.wins, message.soloWin)));
        // The packet is marked handled right away, even though the update runs later from the
        // queue.
        context.setPacketHandled(true);
    }
}
