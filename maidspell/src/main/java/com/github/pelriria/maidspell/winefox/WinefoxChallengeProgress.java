package com.github.pelriria.maidspell.winefox;

import com.github.pelriria.maidspell.network.MaidSpellNetwork;
import com.github.pelriria.maidspell.network.message.WinefoxProgressMessage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * A player's Winefox wins and solo-win flag, kept in the player's persistent data; each change is
 * sent to that player's client.
 */
public final class WinefoxChallengeProgress {
    private static final String TAG = "WinefoxChallengeProgress";

    private WinefoxChallengeProgress() {
    }

    public static int getWins(Player player) {
        return progress(player).getInt("Wins");
    }

    public static boolean hasSoloWin(Player player) {
        return progress(player).getBoolean("SoloWin");
    }

    public static void setProgress(Player player, int wins, boolean soloWin) {
        CompoundTag progress = new CompoundTag();
        progress.putInt("Wins", wins);
        progress.putBoolean("SoloWin", soloWin);
        player.getPersistentData().put(TAG, progress);
        if (player instanceof ServerPlayer serverPlayer) {
            MaidSpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new WinefoxProgressMessage(wins, soloWin));
        }
    }

    // A player without progress reads as an empty tag: no wins and no solo win.
    private static CompoundTag progress(Player player) {
        return player.getPersistentData().getCompound(TAG);
    }
}
