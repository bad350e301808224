// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, each change reported to the entity.
package net.minecraft.network.syncher;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private DataItem<?>[] itemsById = new DataItem<?>[0];

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return defineId(owner, serializer);
    }

    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        if (accessor.id() >= itemsById.length) {
            itemsById = Arrays.copyOf(itemsById, accessor.id() + 1);
        }
        itemsById[accessor.id()] = new DataItem<>(accessor, value);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        define(accessor, value);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        return (DataItem<T>) itemsById[accessor.id()];
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).getValue();
    }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return get(accessor);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.getValue())) {
            item.setValue(value);
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public static class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() {
            return accessor;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
