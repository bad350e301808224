// Stand-in for Minecraft's ServerLevel: a dimension run by the server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.loading.FMLPaths;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        // The overworld keeps its data in world/data, any other dimension in world/dimensions/<namespace>/<path>/data.
        Path world = FMLPaths.GAMEDIR.get().resolve("world");
        this.dataStorage = new DimensionDataStorage((dimension.equals(OVERWORLD) ? world
                : world.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath())).resolve("data"));
    }

    public Entity m_8791_(UUID uuid) {
        return getEntity(uuid);
    }

    // Particles go to the players in this level; the count of players reached is returned.
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return (int) entities.stream().filter(ServerPlayer.class::isInstance).count();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public MinecraftServer m_7654_() {
        return getServer();
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public DimensionDataStorage m_8895_() {
        return getDataStorage();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public RegistryAccess m_9598_() {
        return registryAccess();
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public StructureManager m_215010_() {
        return structureManager();
    }

    // A player leaving for another level is taken out of this one at once.
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        entities.remove(player);
    }

    public void addDuplicatedEntity(Entity entity) {
        addFreshEntity(entity);
    }
}
