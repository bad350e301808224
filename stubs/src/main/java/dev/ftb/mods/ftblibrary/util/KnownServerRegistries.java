// Stand-in for FTB Library's KnownServerRegistries: the ids a quest editor can offer, here the server's dimensions.
package dev.ftb.mods.ftblibrary.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class KnownServerRegistries {
    public final List<ResourceLocation> dimensions = new ArrayList<>();

    public KnownServerRegistries(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            dimensions.add(level.dimension().location());
        }
        dimensions.sort(null);
    }
}
