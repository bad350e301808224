// Stand-in for Minecraft's ServerLevel: a dimension run by the server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor, WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(this);
    private final DimensionType dimensionType;
    private final ServerChunkCache chunkSource;
    private final EntityTickList entityTickList = new EntityTickList();
    private final PersistentEntitySectionManager<Entity> entityManager = new PersistentEntitySectionManager<>(Entity.class, new EntityCallbacks());

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new NoiseBasedChunkGenerator(dimension));
    }

    // A level the game makes of a dimension and the generator that shapes it.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        super(dimension, false);
        this.server = server;
        // Only the nether and end keys get their own type, and any other dimension gets the
        // overworld's, whereas Minecraft reads each dimension's type from its level stem.
        this.dimensionType = dimension == NETHER ? DimensionType.NETHER : dimension == END ? DimensionType.END : DimensionType.OVERWORLD;
        this.chunkSource = new ServerChunkCache(this, generator);
        // The overworld keeps its data in world/data, any other dimension in world/dimensions/<namespace>/<path>/data.
        Path world = FMLPaths.GAMEDIR.get().resolve("world");
        this.dataStorage = new DimensionDataStorage((dimension.equals(OVERWORLD) ? world
                : world.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath())).resolve("data"));
    }

    public Entity m_8791_(UUID uuid) {
        return getEntity(uuid);
    }

    @Override
    public Entity getEntity(int id) {
        return entityManager.getEntity(id);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return entityManager.getEntity(uuid);
    }

    // A join cancelled by a listener keeps the entity out; one let in goes into the entity index.
    @Override
    public boolean addFreshEntity(Entity entity) {
        return !MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled() && entityManager.addNewEntity(entity);
    }

    @Override
    public List<Entity> getEntities() {
        return List.copyOf(entityManager.getAllEntities());
    }

    // Found through the entity sections, as a box query is.
    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entityManager.getSectionEntities().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(box) && filter.test(entity)).toList();
    }

    public List<ServerPlayer> players() {
        return entityManager.getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    // Entities tick from the tick list, not from the level's own list, which a server level leaves empty.
    @Override
    public void tick() {
        super.tick();
        entityTickList.forEach(entity -> {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        });
        chunkSource.chunkMap.tick();
        // The players' clients keep the level's time as the server sends it.
        players().forEach(player -> player.connection.send(client -> client.handleSetTime(getGameTime())));
    }

    // An entity event goes to the clients of the players tracking the entity, whose copies handle it.
    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        chunkSource.chunkMap.broadcast(entity, player -> player.connection.send(client -> client.handleEntityEvent(entity.getId(), event)));
    }

    // Particles go to the players in this level; the count of players reached is returned.
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Nothing is sent here and every player counts, whereas Minecraft sends the particles only
        // to players near the point and counts just those.
        return players().size();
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
    public DimensionType dimensionType() {
        return dimensionType;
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

    public long getSeed() {
        return server.getWorldData().worldGenOptions().seed();
    }

    public long m_7328_() {
        return getSeed();
    }

    public RandomSource getRandom() {
        return random;
    }

    public RandomSource m_213780_() {
        return getRandom();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public ServerChunkCache m_7726_() {
        return getChunkSource();
    }

    public StructureTemplateManager getStructureManager() {
        return server.getStructureManager();
    }

    public StructureTemplateManager m_215082_() {
        return getStructureManager();
    }

    public LevelChunk getChunk(int x, int z) {
        return chunkSource.getChunk(x, z, ChunkStatus.FULL, true);
    }

    public LevelChunk m_6325_(int x, int z) {
        return getChunk(x, z);
    }

    // A server level's chunks are generated up to the status asked for.
    @Override
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
        return chunkSource.getChunk(x, z, status, create);
    }

    // A server level's heights are its dimension type's.
    @Override
    public int getMinBuildHeight() {
        return WorldGenLevel.super.getMinBuildHeight();
    }

    // The ray meets the first block that is not air, stepping a sixteenth of a block at a time.
    @Override
    public BlockHitResult clip(ClipContext context) {
        // Any non-air block stops the ray here as if it were a full cube, and the context's block
        // and fluid modes are not consulted, whereas Minecraft follows each block's shape. A ray 2
        // blocks long gives 32 steps, so 33 points, both ends included.
        int steps = Math.max(1, (int) Math.ceil(context.getFrom().distanceTo(context.getTo()) * 16.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = context.getFrom().lerp(context.getTo(), (double) i / steps);
            if (!getBlockState(BlockPos.containing(point)).isAir()) {
                return new BlockHitResult(HitResult.Type.BLOCK, point);
            }
        }
        return super.clip(context);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, so no neighbour updates or client updates follow, whereas
        // Minecraft's level does these as the flags ask.
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) {
            return false;
        }
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        return true;
    }

    // A player leaving for another level is taken out of this one at once.
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
    }

    public void addDuplicatedEntity(Entity entity) {
        addFreshEntity(entity);
    }

    private final class EntityCallbacks implements LevelCallback<Entity> {
        @Override
        public void onTickingStart(Entity entity) {
            entityTickList.add(entity);
        }

        @Override
        public void onTickingEnd(Entity entity) {
            entityTickList.remove(entity);
        }

        @Override
        public void onTrackingStart(Entity entity) {
            entity.onAddedToLevel();
            chunkSource.chunkMap.addEntity(entity);
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            chunkSource.chunkMap.removeEntity(entity);
            entity.onRemovedFromLevel();
        }
    }
}
