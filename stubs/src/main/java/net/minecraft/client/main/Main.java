// Stand-in for the game client's Main: loads the mods on the client side, then runs an integrated server with one
// local player joined, ticking and drawing frames until "stop" is typed at the console.
package net.minecraft.client.main;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        FMLPaths.setGameDir(Path.of(args.length > 0 ? args[0] : "."));
        ModLoader.setDist("CLIENT");
        ModLoader.loadMods();
        IntegratedServer server = new IntegratedServer(Minecraft.getInstance());
        net.minecraft.server.Main.startConsole(server);
        server.runServer();
    }
}
