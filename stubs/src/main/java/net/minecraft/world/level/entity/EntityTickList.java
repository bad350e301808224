// Stand-in for Minecraft's EntityTickList: the entities a level ticks; changes during a tick go to a copy of the map being ticked.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class EntityTickList {
    private Int2ObjectMap<Entity> active = new Int2ObjectLinkedOpenHashMap<>();
    private Int2ObjectMap<Entity> passive = new Int2ObjectLinkedOpenHashMap<>();
    @Nullable
    private Int2ObjectMap<Entity> iterated;

    private void ensureActiveIsNotIterated() {
        if (iterated == active) {
            passive.clear();
            passive.putAll(active);
            Int2ObjectMap<Entity> ticked = active;
            active = passive;
            passive = ticked;
        }
    }

    public void add(Entity entity) {
        ensureActiveIsNotIterated();
        active.put(entity.getId(), entity);
    }

    public void remove(Entity entity) {
        ensureActiveIsNotIterated();
        active.remove(entity.getId());
    }

    public void forEach(Consumer<Entity> action) {
        if (iterated != null) {
            throw new UnsupportedOperationException("Only one concurrent iteration supported");
        }
        iterated = active;
        try {
            for (Entity entity : active.values()) {
                action.accept(entity);
            }
        } finally {
            iterated = null;
        }
    }
}
