// Stand-in for Minecraft's ClassInstanceMultiMap: a collection that also lists its entries by class.
package net.minecraft.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassInstanceMultiMap<T> extends AbstractCollection<T> {
    /**
     * Only the base class ever has a list here, as this stub has no find to index entries by
     * further classes, unlike Minecraft's.
     */
    private final Map<Class<?>, List<T>> byClass = new HashMap<>();
    private final Class<T> baseClass;
    private final List<T> allInstances = new ArrayList<>();

    public ClassInstanceMultiMap(Class<T> baseClass) {
        this.baseClass = baseClass;
        byClass.put(baseClass, allInstances);
    }

    @Override
    public boolean add(T entry) {
        boolean added = false;
        for (Map.Entry<Class<?>, List<T>> index : byClass.entrySet()) {
            if (index.getKey().isInstance(entry)) {
                added |= index.getValue().add(entry);
            }
        }
        return added;
    }

    @Override
    public boolean remove(Object entry) {
        boolean removed = false;
        for (Map.Entry<Class<?>, List<T>> index : byClass.entrySet()) {
            if (index.getKey().isInstance(entry)) {
                removed |= index.getValue().remove(entry);
            }
        }
        return removed;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(allInstances).iterator();
    }

    @Override
    public int size() {
        return allInstances.size();
    }
}
