// Stand-in for Minecraft's ServerLevel: a dimension run by the server.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final EntityTickList entityTickList = new EntityTickList();
    private final PersistentEntitySectionManager<Entity> entityManager = new PersistentEntitySectionManager<>(Entity.class, new EntityCallbacks());
    private final ChunkMap chunkMap = new ChunkMap(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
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

    @Override
    public boolean addFreshEntity(Entity entity) {
        return entityManager.addNewEntity(entity);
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

    public ChunkMap getChunkMap() {
        return chunkMap;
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
        chunkMap.tick();
    }

    public MinecraftServer getServer() {
        return server;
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
            chunkMap.addEntity(entity);
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            chunkMap.removeEntity(entity);
            entity.onRemovedFromLevel();
        }
    }
}
