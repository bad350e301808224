// Stand-in for Minecraft's EntityLookup: a level's visible entities by id and by UUID.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class EntityLookup<T extends EntityAccess> {
    private final Int2ObjectMap<T> byId = new Int2ObjectLinkedOpenHashMap<>();
    private final Map<UUID, T> byUuid = new HashMap<>();

    /**
     * A duplicate UUID is still indexed by id, silently; Minecraft warns and indexes it under
     * neither.
     */
    public void add(T entity) {
        byUuid.putIfAbsent(entity.getUUID(), entity);
        byId.put(entity.getId(), entity);
    }

    public void remove(T entity) {
        byUuid.remove(entity.getUUID());
        byId.remove(entity.getId());
    }

    @Nullable
    public T getEntity(int id) {
        return byId.get(id);
    }

    @Nullable
    public T getEntity(UUID uuid) {
        return byUuid.get(uuid);
    }

    public Collection<T> getAllEntities() {
        return Collections.unmodifiableCollection(byId.values());
    }
}
