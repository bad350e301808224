// Stand-in for Minecraft's IntegratedServer: the server a client runs in its own process, with the client's player
// joined; after each tick the client draws a frame.
package net.minecraft.client.server;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class IntegratedServer extends MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Minecraft minecraft;

    public IntegratedServer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Once started, the local player joins the overworld standing on the ground at its centre.
    @Override
    public void startServer() {
        super.startServer();
        ServerLevel level = overworld();
        int y = level.getMaxBuildHeight();
        while (y > level.getMinBuildHeight() && level.getBlockState(new BlockPos(0, y - 1, 0)).isAir()) {
            y--;
        }
        ServerPlayer player = new ServerPlayer(level);
        player.moveTo(0.5, y, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(player);
        minecraft.joinLocalServer(player);
        LOGGER.info("Local player {} joined at y {}", player.getUUID(), y);
    }

    @Override
    public void tickServer() {
        super.tickServer();
        minecraft.runTick(true);
    }
}
