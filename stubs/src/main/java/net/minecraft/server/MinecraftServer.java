// Stand-in for Minecraft's MinecraftServer: the three dimensions, the tick loop, queued tasks and commands.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final WorldData worldData = WorldData.load(FMLPaths.GAMEDIR.get());
    private final ResourceManager resources = new MultiPackResourceManager(packs());
    // Data-driven registries a data pack fills; the built-in ones stand behind them.
    private final RegistryAccess registryAccess = RegistryDataLoader.load(resources);
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager(resources);
    private final LootDataManager lootData = new LootDataManager(resources);
    private final Thread serverThread = Thread.currentThread();
    private volatile boolean running = true;
    private int tickCount;

    /**
     * There are always exactly the overworld, nether and end here, while Minecraft creates a level
     * for every dimension the world's settings define, including those data packs add.
     */
    public MinecraftServer() {
        for (ResourceKey<Level> dimension : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    public void startServer() {
        reloadResources();
        List.copyOf(levels.values()).forEach(level -> MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level)));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
        LOGGER.info("Done! Server started with {} levels", levels.size());
    }

    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void runServer() throws InterruptedException {
        startServer();
        while (running) {
            long start = System.nanoTime();
            tickServer();
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) {
                Thread.sleep(left);
            }
        }
        stopServer();
    }

    public void stopServer() {
        LOGGER.info("Stopping server after {} ticks", tickCount);
        // Only each level's saved data is written here, while Minecraft also saves players and
        // chunks when stopping.
        levels.values().forEach(level -> level.getDataStorage().save());
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /**
     * The flag is cleared and waitForShutdown is ignored, while Minecraft joins the server thread
     * when it is true.
     */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Tasks always queue until the next tick here, even when called from the server thread, where
     * Minecraft runs them at once.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        return CompletableFuture.supplyAsync(task, this::execute);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public boolean m_18695_() {
        return isSameThread();
    }

    // The data of the mod files and of the world's data packs, handed to every listener the reload event collects.
    public void reloadResources() {
        // Only advancements and the listeners from the reload event are reloaded here; the
        // registries, structure templates and loot data read at construction stay as they were,
        // unlike Minecraft, whose reload also rereads loot tables.
        MultiPackResourceManager resources = new MultiPackResourceManager(packs());
        advancements.reload(resources, Runnable::run, Runnable::run).join();
        for (PreparableReloadListener listener : MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()) {
            listener.reload(resources, Runnable::run, Runnable::run).join();
        }
    }

    private static List<Path> packs() {
        List<Path> packs = new ArrayList<>();
        LoadingModList.get().getModFiles().forEach(file -> packs.add(file.getFile().getSecureJar().getRootPath()));
        Path datapacks = FMLPaths.GAMEDIR.get().resolve("world/datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> folders = Files.list(datapacks)) {
                folders.sorted().forEach(packs::add);
            } catch (IOException exception) {
                LOGGER.warn("Could not list the data packs in {}", datapacks, exception);
            }
        }
        return packs;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ServerAdvancementManager m_129889_() {
        return getAdvancements();
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel m_129783_() {
        return overworld();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return getLevel(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public WorldData m_129910_() {
        return getWorldData();
    }

    public RegistryAccess m_206579_() {
        return registryAccess();
    }

    public StructureTemplateManager getStructureManager() {
        return structureTemplates;
    }

    public LootDataManager getLootData() {
        return lootData;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, message -> LOGGER.info(message.getString()));
    }
}
