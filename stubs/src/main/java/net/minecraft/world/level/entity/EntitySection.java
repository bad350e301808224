// Stand-in for Minecraft's EntitySection: the entities in one 16-block cube of a level.
package net.minecraft.world.level.entity;

import java.util.stream.Stream;

import net.minecraft.util.ClassInstanceMultiMap;

/**
 * Keeps no visibility status, which Minecraft's sections track.
 */
public class EntitySection<T extends EntityAccess> {
    private final ClassInstanceMultiMap<T> storage;

    public EntitySection(Class<T> entityClass) {
        this.storage = new ClassInstanceMultiMap<>(entityClass);
    }

    public void add(T entity) {
        storage.add(entity);
    }

    public boolean remove(T entity) {
        return storage.remove(entity);
    }

    public Stream<T> getEntities() {
        return storage.stream();
    }

    public boolean isEmpty() {
        return storage.isEmpty();
    }
}
