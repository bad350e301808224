/*
 * Gives tests two ways to run the mod. boot sets the game directory, loads mods and starts a
 * server inside this JVM, after which a test drives it with spawn and tick. startServer instead
 * launches a child JVM that runs the server main class against the given directory. Hostile
 * supplies a plain mob type, and Renderers pairs that type with a renderer on clients.
 */
package com.github.pelriria.maidspell;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Boots the mod in the stand-in host the way the server start does: in this JVM, or as a server
 * process reading its console.
 */
public final class TestHost {
    private TestHost() {
    }

    /**
     * A plain hostile mob for the tests to aim at.
     */
    public static class Hostile extends PathfinderMob {
        /**
         * Hostile::new fits the entity factory because the constructor takes exactly the type and
         * the level.
         */
        public static final EntityType<Hostile> TYPE = new EntityType<>(Hostile::new);

        public Hostile(EntityType<Hostile> type, Level level) {
            super(type, level);
        }
    }

    // A client draws every entity it holds, the test mob with a renderer that draws nothing.
    @EventBusSubscriber(modid = "maidspell_test", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Renderers {
        @SubscribeEvent
        public static void register(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(Hostile.TYPE, NoopRenderer::new);
        }
    }

    /**
     * The position is set before addFreshEntity, so the entity enters the level at its final spot.
     * The same instance is returned so tests can keep a typed reference.
     */
    public static <T extends Entity> T spawn(ServerLevel level, T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Ticks run synchronously on the caller's thread, one tickServer call each, and a zero or
     * negative count does nothing.
     */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /**
     * The game directory is set before mods are loaded and the server is started, so what they
     * write lands under it. Each call returns a new server.
     */
    public static MinecraftServer boot(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer();
        server.startServer();
        return server;
    }

    /**
     * The child JVM reuses this JVM's class path and the first -javaagent argument this JVM was
     * launched with. orElseThrow fails with NoSuchElementException when there is no agent. Error
     * output is merged into standard output, and the child runs with the game directory as its
     * working directory.
     */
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
