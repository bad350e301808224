// Stand-in for the dedicated server's Main: loads the mods, runs the server and reads commands from the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        FMLPaths.setGameDir(Path.of(args.length > 0 ? args[0] : "."));
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer();
        // Forge's game test server runs every game test and exits, failing when one fails.
        if (Boolean.getBoolean("forge.gameTestServer")) {
            server.startServer();
            boolean failed = GameTestRunner.runTests(server).values().stream().anyMatch(Objects::nonNull);
            server.stopServer();
            System.exit(failed ? 1 : 0);
        }
        startConsole(server);
        server.runServer();
    }

    // Each line typed at the console runs as a command on the server; "stop" ends it.
    public static void startConsole(MinecraftServer server) {
        Thread console = new Thread(() -> {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; server.isRunning() && (line = reader.readLine()) != null; ) {
                    String command = line.trim();
                    if (!command.isEmpty()) {
                        server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command));
                    }
                }
            } catch (IOException ignored) {
                // the console closed
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
    }
}
