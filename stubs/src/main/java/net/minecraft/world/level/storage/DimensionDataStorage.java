// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one compressed NBT file per name in its data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> {
            Path file = dataFolder.resolve(name + ".dat");
            if (!Files.exists(file)) {
                return create.get();
            }
            // A file that fails to read throws here; Minecraft logs the error and falls back to
            // create.
            try {
                return load.apply(NbtIo.readCompressed(file).getCompound("data"));
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not read saved data " + file, exception);
            }
        });
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return computeIfAbsent(load, create, name);
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                // Written without a "DataVersion" entry, which Minecraft adds.
                file.put("data", data.save(new CompoundTag()));
                try {
                    Files.createDirectories(dataFolder);
                    NbtIo.writeCompressed(file, dataFolder.resolve(name + ".dat"));
                } catch (IOException exception) {
                    throw new UncheckedIOException("Could not save saved data " + name, exception);
                }
                data.setDirty(false);
            }
        });
    }
}
