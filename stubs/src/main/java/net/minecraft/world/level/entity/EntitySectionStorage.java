// Stand-in for Minecraft's EntitySectionStorage: a level's entity sections by their packed section position.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import it.unimi.dsi.fastutil.longs.LongSortedSet;

import java.util.Objects;
import java.util.stream.Stream;

public class EntitySectionStorage<T extends EntityAccess> {
    private final Class<T> entityClass;
    private final Long2ObjectMap<EntitySection<T>> sections = new Long2ObjectOpenHashMap<>();
    private final LongSortedSet sectionIds = new LongAVLTreeSet();

    public EntitySectionStorage(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public EntitySection<T> getOrCreateSection(long key) {
        EntitySection<T> section = sections.get(key);
        if (section == null) {
            // New sections start with no visibility, where Minecraft's take one from their chunk's
            // current status.
            section = new EntitySection<>(entityClass);
            sections.put(key, section);
            sectionIds.add(key);
        }
        return section;
    }

    public EntitySection<T> getSection(long key) {
        return sections.get(key);
    }

    public void remove(long key) {
        sections.remove(key);
        sectionIds.remove(key);
    }

    // The entities of every section, in section order.
    public Stream<T> getEntities() {
        return sectionIds.stream().map(sections::get).filter(Objects::nonNull).flatMap(EntitySection::getEntities);
    }
}
