package com.github.pelriria.maidspell.coremod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * The list a maid-holding section keeps its entities in. Removals, one by one or in bulk, leave the
 * entries AnchorWriteHooks.blockSectionEntryRemoval protects in place and remove the rest.
 */
public final class AnchorSectionList<T> extends ArrayList<T> {
    private AnchorSectionList(Collection<T> entries) {
        super(entries);
    }

    public static <T> List<T> copyOf(List<T> entries) {
        return new AnchorSectionList<>(entries);
    }

    @Override
    public boolean remove(Object entry) {
        return !AnchorWriteHooks.blockSectionEntryRemoval(entry) && super.remove(entry);
    }

    @Override
    public boolean removeIf(Predicate<? super T> filter) {
        return super.removeIf(entry -> filter.test(entry) && !AnchorWriteHooks.blockSectionEntryRemoval(entry));
    }

    @Override
    public boolean removeAll(Collection<?> entries) {
        return removeIf(entries::contains);
    }

    @Override
    public boolean retainAll(Collection<?> entries) {
        return removeIf(entry -> !entries.contains(entry));
    }

    @Override
    public void clear() {
        removeIf(entry -> true);
    }
}
