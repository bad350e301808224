// Stand-in for Minecraft's PersistentEntitySectionManager: a server level's entity index (known UUIDs, lookup, sections), kept in step
// with each entity through the level callback it gives the entity.
package net.minecraft.world.level.entity;

import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

public class PersistentEntitySectionManager<T extends EntityAccess> {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Set<UUID> knownUuids = new HashSet<>();
    private final LevelCallback<T> callbacks;
    private final EntityLookup<T> visibleEntityStorage = new EntityLookup<>();
    private final EntitySectionStorage<T> sectionStorage;

    public PersistentEntitySectionManager(Class<T> entityClass, LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
        this.sectionStorage = new EntitySectionStorage<>(entityClass);
    }

    public boolean addNewEntity(T entity) {
        if (!knownUuids.add(entity.getUUID())) {
            LOGGER.warn("UUID of added entity already exists: {}", entity);
            return false;
        }
        long key = sectionKey(entity);
        EntitySection<T> section = sectionStorage.getOrCreateSection(key);
        section.add(entity);
        // Every new entity joins the lookup and starts tracking and ticking at once; Minecraft
        // does so only when its chunk is accessible or ticking.
        entity.setLevelCallback(new Callback(entity, key, section));
        visibleEntityStorage.add(entity);
        callbacks.onTrackingStart(entity);
        callbacks.onTickingStart(entity);
        return true;
    }

    @Nullable
    public T getEntity(int id) {
        return visibleEntityStorage.getEntity(id);
    }

    @Nullable
    public T getEntity(UUID uuid) {
        return visibleEntityStorage.getEntity(uuid);
    }

    public Collection<T> getAllEntities() {
        return visibleEntityStorage.getAllEntities();
    }

    public Stream<T> getSectionEntities() {
        return sectionStorage.getEntities();
    }

    private static long sectionKey(EntityAccess entity) {
        BlockPos pos = entity.blockPosition();
        return new BlockPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4).asLong();
    }

    private void removeSectionIfEmpty(long key, EntitySection<T> section) {
        if (section.isEmpty()) {
            sectionStorage.remove(key);
        }
    }

    class Callback implements EntityInLevelCallback {
        private final T entity;
        private long currentSectionKey;
        private EntitySection<T> currentSection;

        Callback(T entity, long key, EntitySection<T> section) {
            this.entity = entity;
            this.currentSectionKey = key;
            this.currentSection = section;
        }

        @Override
        public void onMove() {
            long key = sectionKey(entity);
            // A section change only moves the entity; Minecraft also starts or stops tracking and
            // ticking when the new section's visibility differs.
            if (key != currentSectionKey) {
                if (!currentSection.remove(entity)) {
                    LOGGER.warn("Entity {} wasn't found in section {}", entity, currentSectionKey);
                }
                removeSectionIfEmpty(currentSectionKey, currentSection);
                currentSection = sectionStorage.getOrCreateSection(key);
                currentSection.add(entity);
                currentSectionKey = key;
            }
        }

        @Override
        public void onRemove(Entity.RemovalReason reason) {
            if (!currentSection.remove(entity)) {
                LOGGER.warn("Entity {} wasn't found in section {} (destroying due to {})", entity, currentSectionKey, reason);
            }
            // Ticking and tracking always end, and no onDestroyed call follows, which Minecraft
            // makes for destroying reasons.
            callbacks.onTickingEnd(entity);
            visibleEntityStorage.remove(entity);
            callbacks.onTrackingEnd(entity);
            knownUuids.remove(entity.getUUID());
            entity.setLevelCallback(EntityInLevelCallback.NULL);
            removeSectionIfEmpty(currentSectionKey, currentSection);
        }
    }
}
