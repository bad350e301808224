/*
 * Decides whether protected maids and watched entity-index state may be removed or overwritten,
 * and bootstraps the rewritten call sites that route such accesses through these checks. The
 * public predicates rule on section-entry removals, removal-flag writes and level-callback
 * changes, using MaidHardRemovalProtection, AnchorCoreProtection and AnchorIndexWriteGuard. link
 * builds one constant call site per access kind. Reads pass their values to AnchorIndexWriteGuard
 * and return them unchanged, while writes and mutations get a boolean test that can skip them.
 * VarHandles obtained through lookups of fields that map to a guard slot are remembered in a
 * shared weak map, so later reads and writes through those handles can be tied to that slot.
 */
package com.github.pelriria.maidspell.coremod;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.mixin.accessor.AnchorEntityCallbackAccessor;
import com.github.pelriria.maidspell.utils.AnchorCoreProtection;
import com.github.pelriria.maidspell.utils.MaidHardRemovalProtection;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.EntitySection;

public final class AnchorWriteHooks {
    /**
     * Lookup of this class, used to find the private static adapters below whatever class the call
     * site lives in.
     */
    private static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
    /**
     * Maps each VarHandle registered during a lookup to its slot name. Weak keys let unused
     * handles be collected, and the synchronized wrapper covers call sites running on several
     * threads.
     */
    private static final Map<VarHandle, String> HANDLES = Collections.synchronizedMap(new WeakHashMap<>());
    // Entity whose section entry is currently being removed by its own lifecycle on this thread
    private static final ThreadLocal<EntityAccess> SECTION_LIFECYCLE_ENTRY = new ThreadLocal<>();

    private AnchorWriteHooks() {
    }

    /**
     * Non-maid values are never blocked. A maid is exempt when it is the entry this thread is
     * removing through removeSectionEntryForLifecycle.
     */
    public static boolean blockSectionEntryRemoval(Object value) {
        return value instanceof EntityMaid maid
            && SECTION_LIFECYCLE_ENTRY.get() != maid
            && blocksExternalMaidCleanup(maid);
    }

    /**
     * All four conditions must hold: server side, removal not authorized, maid either registered
     * for the index guard or carrying an anchor core, and caller not whitelisted. Client-side
     * maids are therefore never blocked.
     */
    public static boolean blocksExternalMaidCleanup(EntityMaid maid) {
        return !maid.level().isClientSide()
            && !MaidHardRemovalProtection.isRemovalAuthorized(maid)
            && (MaidHardRemovalProtection.isRegisteredForIndexGuard(maid)
                || AnchorCoreProtection.hasAnchorCore(maid))
            && !MaidHardRemovalProtection.isWhitelistedCaller();
    }

    public static boolean containsProtectedSectionEntries(EntitySection<?> section) {
        // A null section has no protected entries.
        return section != null && section.getEntities().anyMatch(AnchorWriteHooks::blockSectionEntryRemoval);
    }

    /**
     * Marks the entity as this thread's lifecycle entry for the duration of the removal, so
     * blockSectionEntryRemoval lets this one removal through.
     */
    public static <T extends EntityAccess> boolean removeSectionEntryForLifecycle(
        EntitySection<T> section,
        T entity
    ) {
        // Unblocked entities need no marking.
        if (!blockSectionEntryRemoval(entity)) {
            return section.remove(entity);
        }
        // The previous entry is saved for nested calls. For example, removing maid B while maid
        // A's removal is in progress restores A afterwards instead of clearing it.
        EntityAccess previous = SECTION_LIFECYCLE_ENTRY.get();
        SECTION_LIFECYCLE_ENTRY.set(entity);
        try {
            return section.remove(entity);
        } finally {
            // Removing the thread-local leaves no stale entry once the outermost call finishes.
            if (previous == null) {
                SECTION_LIFECYCLE_ENTRY.remove();
            } else {
                SECTION_LIFECYCLE_ENTRY.set(previous);
            }
        }
    }

    /**
     * A blocked maid is logged and refused. Any other entity is refused only when the index guard
     * protects it.
     */
    public static boolean allowDirectRemovalFlagWrite(Entity entity, Entity.RemovalReason reason) {
        if (entity instanceof EntityMaid maid && blocksExternalMaidCleanup(maid)) {
            MaidHardRemovalProtection.logBlockedDirectRemovalFlagWrite(maid, reason);
            return false;
        }
        return !AnchorIndexWriteGuard.protects(entity);
    }

    /**
     * A blocked maid accepts only a write that stores the callback it already holds, so the write
     * changes nothing.
     */
    public static boolean allowDirectLevelCallbackWrite(Entity entity, EntityInLevelCallback callback) {
        return !(entity instanceof EntityMaid maid)
            || !blocksExternalMaidCleanup(maid)
            || ((AnchorEntityCallbackAccessor) entity).maidspell$levelCallback() == callback;
    }

    /**
     * For a blocked maid only two changes pass: a live maid going from NULL to an
     * AnchorSectionMembership, or a removed maid going to NULL. A live maid moving from a section
     * callback to NULL is refused.
     */
    public static boolean allowLevelCallbackTransition(
        Entity entity,
        EntityInLevelCallback previous,
        EntityInLevelCallback callback
    ) {
        if (previous == callback || !(entity instanceof EntityMaid maid) || !blocksExternalMaidCleanup(maid)) {
            return true;
        }
        return (previous == EntityInLevelCallback.NULL
                && !entity.isRemoved()
                && callback instanceof AnchorSectionMembership)
            || (entity.isRemoved() && callback == EntityInLevelCallback.NULL);
    }

    // Bootstrap method for the rewritten call sites; the kind selects how the access is observed or guarded
    public static CallSite link(
        MethodHandles.Lookup caller,
        String kind,
        MethodType type,
        int opcode,
        String owner,
        String name
    ) throws ReflectiveOperationException {
        // The first call-site parameter is the receiver, which later adapters test and pass on.
        Class<?> receiverType = type.parameterType(0);
        return switch (kind) {
            // The site receives the receiver and the value already obtained, and returns that
            // value after recorded has seen it.
            case "fieldRead", "view" -> {
                MethodHandle recorded = LOOKUP.findStatic(
                    AnchorWriteHooks.class,
                    "recorded",
                    MethodType.methodType(Object.class, String.class, String.class, Object.class, Object.class)
                );
                yield new ConstantCallSite(MethodHandles.insertArguments(recorded, 0, kind, name).asType(type));
            }
            // These sites return the allow decision rather than performing the access. Field
            // writes other than removalReason get a getter so the current value can be compared.
            case "fieldWrite", "mutation", "clientRemoval" -> {
                MethodHandle current = kind.equals("fieldWrite") && !name.equals("removalReason")
                    ? caller.findGetter(receiverType, name, type.parameterType(1))
                    : null;
                MethodHandle target = allowedTest(current, kind, name, type);
                // Mutations are checked only on receivers the guard has already observed. Any
                // other receiver gets a constant true.
                if (kind.equals("mutation")) {
                    target = guardReceiver(type,
                        MethodHandles.dropArguments(MethodHandles.constant(boolean.class, true),
                            0,
                            type.parameterList()),
                        target,
                        "knownIndex");
                }
                yield new ConstantCallSite(target);
            }
            default -> {
                // The original virtual method is called on the receiver, using the site's type
                // without the receiver.
                MethodHandle target = caller.findVirtual(
                    receiverType,
                    name,
                    type.dropParameterTypes(0, 1)
                ).asType(type);
                yield switch (kind) {
                    // Handle reads are observed only for registered handles. Lookups are always
                    // observed so new handles can be registered.
                    case "handleRead" -> new ConstantCallSite(guardReceiver(type, target,
                        observe(target, type, kind, name), "knownHandle"));
                    case "lookup" -> new ConstantCallSite(observe(target, type, kind, name));
                    // For registered handles, a refused call returns the default value of the
                    // return type without running the original.
                    default -> {
                        MethodHandle guarded = MethodHandles.guardWithTest(
                            allowedTest(null, kind, name, type.changeReturnType(boolean.class)),
                            target,
                            MethodHandles.empty(type));
                        yield new ConstantCallSite(guardReceiver(type, target, guarded, "knownHandle"));
                    }
                };
            }
        };
    }

    private static MethodHandle allowedTest(
        MethodHandle current,
        String kind,
        String name,
        MethodType type
    ) throws ReflectiveOperationException {
        MethodHandle allowed = LOOKUP.findStatic(
            AnchorWriteHooks.class,
            "allowed",
            MethodType.methodType(boolean.class, MethodHandle.class, String.class, String.class, Object[].class)
        );
        // Collects every call-site argument into an Object[] after the bound current, kind and
        // name, so the handle matches the site's type.
        return MethodHandles.insertArguments(allowed, 0, current, kind, name)
            .asCollector(Object[].class, type.parameterCount())
            .asType(type);
    }

    /**
     * Field reads are always reported under the field name. View results are reported only for
     * receivers that are already observed.
     */
    private static Object recorded(String kind, String name, Object receiver, Object value) {
        if (kind.equals("fieldRead")) {
            AnchorIndexWriteGuard.observe(receiver, name, value);
        } else if (AnchorIndexWriteGuard.isObserved(receiver)) {
            AnchorIndexWriteGuard.observeView(receiver, value);
        }
        return value;
    }

    /**
     * When the named predicate holds for the receiver, guarded runs, otherwise target. The
     * predicate must be a static boolean method taking Object.
     */
    private static MethodHandle guardReceiver(
        MethodType type,
        MethodHandle target,
        MethodHandle guarded,
        String predicate
    ) throws ReflectiveOperationException {
        MethodHandle allowed = LOOKUP.findStatic(
            AnchorWriteHooks.class,
            predicate,
            MethodType.methodType(boolean.class, Object.class)
        ).asType(MethodType.methodType(boolean.class, type.parameterType(0)));
        return MethodHandles.guardWithTest(allowed, guarded, target);
    }

    private static boolean knownIndex(Object receiver) {
        return AnchorIndexWriteGuard.isObserved(receiver);
    }

    /**
     * The receiver of a handle call site is the VarHandle itself.
     */
    private static boolean knownHandle(Object handle) {
        return HANDLES.containsKey(handle);
    }

    private static MethodHandle observe(
        MethodHandle target,
        MethodType type,
        String kind,
        String name
    ) throws ReflectiveOperationException {
        MethodHandle observed = LOOKUP.findStatic(
            AnchorWriteHooks.class,
            "observed",
            MethodType.methodType(Object.class, MethodHandle.class, String.class, String.class, Object[].class)
        );
        return MethodHandles.insertArguments(observed, 0, target, kind, name)
            .asCollector(Object[].class, type.parameterCount())
            .asType(type);
    }

    private static Object observed(
        MethodHandle target,
        String kind,
        String name,
        Object[] args
    ) throws Throwable {
        // The original call runs first, so if it throws, nothing is recorded.
        Object value = target.invokeWithArguments(args);
        switch (kind) {
            case "lookup" -> {
                // A Field argument supplies its declaring class and name. Otherwise the second and
                // third arguments are the class and the field name.
                String slot = args[1] instanceof Field field
                    ? AnchorIndexWriteGuard.slot(field.getDeclaringClass(), field.getName())
                    : AnchorIndexWriteGuard.slot((Class<?>) args[1], (String) args[2]);
                // Handles without a slot stay unregistered, so their later accesses bypass the
                // guard.
                if (slot != null) {
                    HANDLES.put((VarHandle) value, slot);
                }
            }
            // args[0] is the handle and args[1] the object read from.
            case "handleRead" -> AnchorIndexWriteGuard.observe(args[1], HANDLES.get(args[0]), value);
            default -> throw new AssertionError(kind);
        }
        return value;
    }

    private static boolean allowed(
        MethodHandle current,
        String kind,
        String name,
        Object[] args
    ) throws Throwable {
        return switch (kind) {
            // The write is always treated as plain. The current value is read only when a getter
            // exists and the receiver is non-null.
            case "fieldWrite" -> AnchorIndexWriteGuard.allowFieldWrite(
                args[0],
                name,
                args[1],
                true,
                current != null && args[0] != null ? current.invoke(args[0]) : null);
            case "handleWrite" -> {
                // Accesses without a non-null receiver followed by a value are not checked.
                if (args.length < 3 || args[1] == null) {
                    yield true;
                }
                String slot = HANDLES.get(args[0]);
                // Simple set modes are told apart from the other write modes.
                boolean plain = name.equals("set")
                    || name.equals("setVolatile")
                    || name.equals("setRelease")
                    || name.equals("setOpaque");
                // The current value is skipped for unknown slots, removalReason and
                // AnchorTickIndex receivers. Otherwise it is read through the same handle's GET
                // mode.
                Object currentValue = slot == null
                    || slot.equals("removalReason")
                    || args[1] instanceof AnchorTickIndex
                    ? null
                    : ((VarHandle) args[0]).toMethodHandle(VarHandle.AccessMode.GET).invoke(args[1]);
                yield AnchorIndexWriteGuard.allowFieldWrite(
                    args[1],
                    slot,
                    args[args.length - 1],
                    plain,
                    currentValue);
            }
            case "mutation" -> AnchorIndexWriteGuard.allowMutation(name, args);
            // Client removals are refused for any object the index guard protects.
            case "clientRemoval" -> !AnchorIndexWriteGuard.protects(args[0]);
            default -> throw new AssertionError(kind);
        };
    }
}
