// Stand-in for Minecraft's WorldData: the world's settings, read from server.properties (a seed drawn on the first
// start is written back, so the world keeps it).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Random;

import net.minecraft.world.level.levelgen.WorldOptions;

public record WorldData(WorldOptions worldGenOptions) {
    public WorldOptions m_246337_() {
        return worldGenOptions;
    }

    public static WorldData load(Path gameDir) {
        Path file = gameDir.resolve("server.properties");
        Properties properties = new Properties();
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    properties.load(reader);
                }
            }
            String seedText = properties.getProperty("level-seed", "").trim();
            // Minecraft leaves a blank level-seed blank in server.properties and keeps the drawn
            // seed in the level's own save; this stub writes it back into server.properties.
            if (seedText.isEmpty()) {
                seedText = Long.toString(new Random().nextLong());
                properties.setProperty("level-seed", seedText);
                Files.createDirectories(gameDir);
                try (Writer writer = Files.newBufferedWriter(file)) {
                    properties.store(writer, "Minecraft server properties");
                }
            }
            long seed;
            try {
                seed = Long.parseLong(seedText);
            } catch (NumberFormatException exception) {
                seed = seedText.hashCode();
            }
            return new WorldData(new WorldOptions(seed, Boolean.parseBoolean(properties.getProperty("generate-structures", "true"))));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
