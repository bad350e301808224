/*
 * Simulates another mod's entity cleanup for the tests. When the class loads, it resolves var
 * handles to private fields of a level's tick list, entity manager, entity lookup and section
 * storage. emptyEntityIndex uses them to leave the tick list's active map empty and to clear the
 * id, UUID, section and section-id indexes. dropGoals removes every goal of a mob, and discard
 * discards an entity.
 */
package othermod;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSortedSet;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;

/**
 * Another mod's entity cleanup: it reaches into a level's entity index through var handles and
 * empties it, drops mobs' goals and discards entities. The coremod rewrites this class at load.
 */
public final class OtherMod {
    /**
     * All handles are resolved once at class initialisation. Any field that can't be found ends
     * the class's loading with the IllegalStateException thrown by handle.
     */
    private static final VarHandle TICK_LIST = handle(ServerLevel.class, "entityTickList", EntityTickList.class);
    private static final VarHandle ACTIVE = handle(EntityTickList.class, "active", Int2ObjectMap.class);
    private static final VarHandle MANAGER = handle(ServerLevel.class, "entityManager", PersistentEntitySectionManager.class);
    private static final VarHandle LOOKUP = handle(PersistentEntitySectionManager.class, "visibleEntityStorage", EntityLookup.class);
    private static final VarHandle BY_ID = handle(EntityLookup.class, "byId", Int2ObjectMap.class);
    private static final VarHandle BY_UUID = handle(EntityLookup.class, "byUuid", Map.class);
    private static final VarHandle SECTION_STORAGE = handle(PersistentEntitySectionManager.class, "sectionStorage", EntitySectionStorage.class);
    private static final VarHandle SECTIONS = handle(EntitySectionStorage.class, "sections", Long2ObjectMap.class);
    private static final VarHandle SECTION_IDS = handle(EntitySectionStorage.class, "sectionIds", LongSortedSet.class);

    private OtherMod() {
    }

    private static VarHandle handle(Class<?> owner, String name, Class<?> type) {
        try {
            // privateLookupIn grants access to the owner's private fields, which findVarHandle
            // needs.
            return MethodHandles.privateLookupIn(owner, MethodHandles.lookup()).findVarHandle(owner, name, type);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static void emptyEntityIndex(ServerLevel level) {
        EntityTickList tickList = (EntityTickList) TICK_LIST.get(level);
        // The active map is replaced with a new empty one rather than cleared, so any reference to
        // the old map still sees its entries.
        ACTIVE.set(tickList, new Int2ObjectLinkedOpenHashMap<Entity>());
        PersistentEntitySectionManager<?> manager = (PersistentEntitySectionManager<?>) MANAGER.get(level);
        EntityLookup<?> lookup = (EntityLookup<?>) LOOKUP.get(manager);
        ((Int2ObjectMap<?>) BY_ID.get(lookup)).clear();
        ((Map<?, ?>) BY_UUID.get(lookup)).clear();
        // Both the section map and its sorted id set are emptied, so neither keeps ids the other
        // no longer has.
        EntitySectionStorage<?> storage = (EntitySectionStorage<?>) SECTION_STORAGE.get(manager);
        ((Long2ObjectMap<?>) SECTIONS.get(storage)).clear();
        ((LongSortedSet) SECTION_IDS.get(storage)).clear();
    }

    public static void dropGoals(Mob mob) {
        // The predicate matches every goal, so the goal selector ends up empty.
        mob.goalSelector.removeAllGoals(goal -> true);
    }

    public static void discard(Entity entity) {
        // discard removes the entity with the DISCARDED reason.
        entity.discard();
    }
}
