package com.github.pelriria.maidspell;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Boots the mod in the stand-in host the way the server start does: in this JVM, or as a server
 * process reading its console.
 */
public final class TestHost {
    private TestHost() {
    }

    public static MinecraftServer boot(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer();
        server.startServer();
        return server;
    }

    public static Process startServer(Path gameDir) throws IOException {
        String classPath = System.getProperty("java.class.path");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(argument -> argument.startsWith("-javaagent:")).findFirst().orElseThrow();
        return new ProcessBuilder(List.of(java, agent, "-cp", classPath, "net.minecraft.server.Main", gameDir.toString()))
                .redirectErrorStream(true)
                .directory(new File(gameDir.toString()))
                .start();
    }
}
