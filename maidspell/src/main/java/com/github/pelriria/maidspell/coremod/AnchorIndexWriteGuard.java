package com.github.pelriria.maidspell.coremod;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.client.MaidClientRemovalGuardClient;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.EntitySectionStorage;

/**
 * Learns which objects are the game's entity indexes by watching the reads that rewritten classes
 * make of the index fields, and the views and iterators taken from them; then refuses the field
 * replacements, collection mutations and client removals that would drop a protected maid out of
 * them. Entries that are not protected are removed as usual, bulk removals included.
 */
public final class AnchorIndexWriteGuard {
    /** The index fields by declaring class, as AnchorWriteSites lists them. */
    private static final Map<String, Set<String>> FIELDS = Map.ofEntries(
        Map.entry("net.minecraft.world.entity.Entity", Set.of("removalReason", "levelCallback")),
        Map.entry("net.minecraft.world.level.entity.EntityTickList", Set.of("active", "passive", "iterated")),
        Map.entry("net.minecraft.world.level.entity.EntityLookup", Set.of("byId", "byUuid")),
        Map.entry("net.minecraft.world.level.entity.EntitySection", Set.of("storage")),
        Map.entry("net.minecraft.util.ClassInstanceMultiMap", Set.of("allInstances", "byClass")),
        Map.entry("net.minecraft.world.level.entity.EntitySectionStorage", Set.of("sections", "sectionIds")),
        Map.entry("net.minecraft.world.level.entity.PersistentEntitySectionManager",
            Set.of("knownUuids", "visibleEntityStorage", "sectionStorage")),
        Map.entry("net.minecraft.world.level.entity.TransientEntitySectionManager", Set.of("entityStorage", "sectionStorage")),
        Map.entry("net.minecraft.server.level.ChunkMap", Set.of("entityMap")),
        Map.entry("net.minecraft.server.level.ServerLevel", Set.of("entityTickList", "entityManager", "navigatingMobs")),
        Map.entry("net.minecraft.client.multiplayer.ClientLevel", Set.of("tickingEntities", "entityStorage"))
    );
    /** Observed indexes and views, by identity; an entry goes when its object is collected. */
    private static final Map<Ref, Index> INDEXES = new ConcurrentHashMap<>();
    private static final ReferenceQueue<Object> COLLECTED = new ReferenceQueue<>();

    private AnchorIndexWriteGuard() {
    }

    /**
     * A server maid is protected while AnchorWriteHooks blocks outside cleanup of her; a client maid
     * while the server's last guard message for her said PROTECT.
     */
    public static boolean protects(Object value) {
        return value instanceof EntityMaid maid && (maid.level().isClientSide()
            ? MaidClientRemovalGuardClient.isProtected(maid)
            : AnchorWriteHooks.blocksExternalMaidCleanup(maid));
    }

    public static void observe(Object receiver, String slot, Object value) {
        // An entity's own fields hold its state, not an index; a handle without a slot was never
        // looked up as an index field.
        if (slot != null && value != null && !(receiver instanceof Entity)) {
            track(value, new Index(receiver, value));
        }
    }

    public static boolean isObserved(Object receiver) {
        return receiver != null && INDEXES.containsKey(new Ref(receiver, null));
    }

    public static void observeView(Object receiver, Object view) {
        Index index = INDEXES.get(new Ref(receiver, null));
        if (index == null) {
            return;
        }
        // What an iterator hands out is the entry its remove or set acts on next.
        if (receiver instanceof Iterator<?>) {
            index.last = view;
        }
        if (view instanceof Collection<?> || view instanceof Map<?, ?> || view instanceof Iterator<?> || view instanceof Map.Entry<?, ?>) {
            // Keys of a map view are looked up in the map itself; a sub-list counts its own positions.
            Object root = index.root.get();
            track(view, new Index(index.owner.get(), root instanceof Map<?, ?> ? root : view));
        }
    }

    @Nullable
    public static String slot(Class<?> declaringClass, String fieldName) {
        return FIELDS.getOrDefault(declaringClass.getName(), Set.of()).contains(fieldName) ? fieldName : null;
    }

    public static boolean allowFieldWrite(
        Object receiver,
        String slot,
        Object newValue,
        boolean plainWrite,
        @Nullable Object currentValue
    ) {
        if (slot == null) {
            return true;
        }
        if (receiver instanceof Entity entity) {
            return switch (slot) {
                case "removalReason" -> AnchorWriteHooks.allowDirectRemovalFlagWrite(entity, (Entity.RemovalReason) newValue);
                // A plain store knows the callback it replaces; any other write may only keep the
                // callback the maid has.
                case "levelCallback" -> plainWrite
                    ? AnchorWriteHooks.allowLevelCallbackTransition(
                        entity, (EntityInLevelCallback) currentValue, (EntityInLevelCallback) newValue)
                    : AnchorWriteHooks.allowDirectLevelCallbackWrite(entity, (EntityInLevelCallback) newValue);
                default -> true;
            };
        }
        if (receiver instanceof AnchorTickIndex tickList && (slot.equals("active") || slot.equals("passive"))) {
            return keepTickEntries(tickList, slot.equals("active"), newValue);
        }
        // Any other index may be replaced only by one that still holds its protected entries.
        if (newValue == currentValue || !(currentValue instanceof Collection<?> || currentValue instanceof Map<?, ?>)) {
            return true;
        }
        Collection<?> kept = values(newValue);
        return values(currentValue).stream().noneMatch(entry -> guarded(entry, null) && !kept.contains(entry));
    }

    /**
     * A tick map replaced by outside code keeps the protected entities of the map it replaces: the
     * store is refused and a copy of the new map holding them is published in its place.
     */
    @SuppressWarnings("unchecked")
    private static boolean keepTickEntries(AnchorTickIndex tickList, boolean active, Object newValue) {
        Int2ObjectMap<Entity> current = active ? tickList.maidspell$activeIndex() : tickList.maidspell$passiveIndex();
        Int2ObjectMap<Entity> replacement = (Int2ObjectMap<Entity>) newValue;
        List<Entity> kept = current.values().stream()
            .filter(entity -> protects(entity) && (replacement == null || !replacement.containsValue(entity)))
            .toList();
        if (kept.isEmpty()) {
            return true;
        }
        Int2ObjectMap<Entity> merged = replacement == null ? new Int2ObjectLinkedOpenHashMap<>() : new Int2ObjectLinkedOpenHashMap<>(replacement);
        kept.forEach(entity -> merged.put(entity.getId(), entity));
        tickList.maidspell$publishTickIndexes(
            active ? merged : tickList.maidspell$activeIndex(),
            active ? tickList.maidspell$passiveIndex() : merged);
        return false;
    }

    public static boolean allowMutation(String methodName, Object[] args) {
        Object receiver = args[0];
        Index index = INDEXES.get(new Ref(receiver, null));
        if (index == null) {
            return true;
        }
        // An iterator's remove or set acts on the entry it handed out last, an entry's setValue on
        // the entry itself; other calls name their key, position or element first.
        Object target = receiver instanceof Iterator<?> ? index.last
            : receiver instanceof Map.Entry<?, ?> ? receiver
            : args.length > 1 ? args[1] : null;
        return switch (methodName) {
            case "add", "addAll", "putAll", "putIfAbsent", "putAndMoveToFirst", "putAndMoveToLast", "computeIfAbsent" -> true;
            // Bulk removals are done here without the protected entries, and the original call is skipped.
            case "clear", "removeIf", "removeAll", "retainAll" -> !removeUnguarded(receiver, index, methodName, args);
            // A protected entry may only be replaced by a protected entry.
            case "put", "replace", "set", "setValue" -> !guarded(target, index) || guarded(args[args.length - 1], null);
            case "replaceAll" -> entries(receiver).stream().noneMatch(entry -> guarded(entry, index));
            default -> target != null ? !guarded(target, index) : entries(receiver).stream().noneMatch(entry -> guarded(entry, index));
        };
    }

    @SuppressWarnings("unchecked")
    private static boolean removeUnguarded(Object receiver, Index index, String methodName, Object[] args) {
        Collection<Object> entries = (Collection<Object>) entries(receiver);
        List<Object> snapshot = new ArrayList<>(entries);
        if (snapshot.stream().noneMatch(entry -> guarded(entry, index))) {
            return false;
        }
        for (Object entry : snapshot) {
            boolean selected = switch (methodName) {
                case "removeIf" -> args[1] instanceof Predicate<?> filter && ((Predicate<Object>) filter).test(entry);
                case "removeAll" -> ((Collection<?>) args[1]).contains(entry);
                case "retainAll" -> !((Collection<?>) args[1]).contains(entry);
                default -> true;
            };
            if (selected && !guarded(entry, index)) {
                entries.remove(entry);
            }
        }
        return true;
    }

    /** What a bulk call goes through: a map's keys, a collection's elements. */
    private static Collection<?> entries(Object receiver) {
        return receiver instanceof Map<?, ?> map ? map.keySet() : receiver instanceof Collection<?> collection ? collection : List.of();
    }

    private static Collection<?> values(@Nullable Object index) {
        return index instanceof Map<?, ?> map ? map.values() : index instanceof Collection<?> collection ? collection : List.of();
    }

    /**
     * Whether an index entry holds a protected maid: the maid herself, a section holding her, a map
     * entry, key or position leading to her, or the id of a section holding her.
     */
    private static boolean guarded(@Nullable Object entry, @Nullable Index index) {
        if (entry instanceof Entity) {
            return protects(entry);
        }
        if (entry instanceof EntitySection<?> section) {
            return AnchorWriteHooks.containsProtectedSectionEntries(section);
        }
        if (entry instanceof Map.Entry<?, ?> mapEntry) {
            return guarded(mapEntry.getValue(), null);
        }
        if (entry == null || index == null) {
            return false;
        }
        Object root = index.root.get();
        if (root instanceof Map<?, ?> map) {
            return guarded(map.get(entry), null);
        }
        if (root instanceof List<?> list && entry instanceof Integer position) {
            return position >= 0 && position < list.size() && guarded(list.get(position), null);
        }
        return index.owner.get() instanceof EntitySectionStorage<?> storage
            && entry instanceof Long key
            && guarded(storage.getSection(key), null);
    }

    private static void track(Object value, Index index) {
        for (Reference<?> collected; (collected = COLLECTED.poll()) != null; ) {
            INDEXES.remove(collected);
        }
        INDEXES.putIfAbsent(new Ref(value, COLLECTED), index);
    }

    /** An observed object: the object that held it, and the index its keys and positions refer to. */
    private static final class Index {
        private final WeakReference<Object> owner;
        private final WeakReference<Object> root;
        private volatile Object last;

        private Index(Object owner, Object root) {
            this.owner = new WeakReference<>(owner);
            this.root = new WeakReference<>(root);
        }
    }

    /** A weak key compared by identity, since index collections compare by content. */
    private static final class Ref extends WeakReference<Object> {
        private final int hash;

        private Ref(Object referent, @Nullable ReferenceQueue<Object> queue) {
            super(referent, queue);
            this.hash = System.identityHashCode(referent);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            return other == this || other instanceof Ref ref && ref.get() != null && ref.get() == get();
        }
    }
}
