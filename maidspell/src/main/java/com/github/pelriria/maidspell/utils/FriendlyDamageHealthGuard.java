/*
 * Keeps a short-lived floor of health and absorption for an entity hit by damage that
 * MaidSpellAllyResolver calls friendly, and pushes the entity back up to that floor.
 * onDamageAttempt records or merges the floor into the shared ACTIVE map, keyed by entity UUID.
 * restoreIfNeeded, shouldBlockDeath and shouldBlockRemoval read that map, and onServerTickEnd
 * sweeps it each tick. A per-thread stack of DamageFrames keeps a nested call with the same target
 * and DamageSource from counting as a new hit, so each onDamageAttempt needs a matching
 * leaveDamageAttempt. When Config.powerfulFriendlyFireProtection is off, entries are released or
 * cleared instead of recorded.
 */
package com.github.pelriria.maidspell.utils;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class FriendlyDamageHealthGuard {
    /**
     * An entry expires once game time passes its record time plus this window: one recorded at
     * tick 100 is still live at 101 and dropped at 102.
     */
    private static final long WINDOW_TICKS = 1L;

    /**
     * Shared map with at most one entry per target UUID; repeated friendly hits merge into that
     * entry instead of replacing it.
     */
    private static final Map<UUID, GuardEntry> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Per-thread stack of damage calls in progress, used only to tell a nested repeat of the same
     * hit from a new one.
     */
    private static final ThreadLocal<Deque<DamageFrame>> DAMAGE_FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Nesting counter for restoreIfNeeded on this thread; it is removed, not left at zero, when
     * the outermost call ends.
     */
    private static final ThreadLocal<Integer> RESTORE_DEPTH = ThreadLocal.withInitial(() -> 0);

    private FriendlyDamageHealthGuard() {}

    public static void onDamageAttempt(LivingEntity target, DamageSource source) {
        if (!Config.powerfulFriendlyFireProtection) {
            if (!ACTIVE.isEmpty()) {
                release(target);
            }
            return;
        }
        if (target.m_9236_().m_5776_() || source == null) {
            return;
        }
        // Friendliness is decided from the source's two entities; any non-friendly hit drops the
        // target's guard at once.
        boolean friendly = MaidSpellAllyResolver.isFriendlyDamage(target, source.m_7639_(), source.m_7640_());
        if (!friendly) {
            release(target);
            return;
        }

        Deque<DamageFrame> frames = DAMAGE_FRAMES.get();
        // Frames match on the same DamageSource instance, so an equal but separate source object
        // still counts as a new hit.
        boolean alreadyCaptured = frames.stream().anyMatch(frame -> frame.matches(target, source));
        if (!alreadyCaptured) {
            frames.push(new DamageFrame(target.m_20148_(), source));
        }
        // A repeated hit still refreshes the floors and expiry; only hitCount skips it.
        record(target, source, alreadyCaptured);
    }

    /**
     * Removes the newest matching frame from the top of the stack; unmatched frames stay on this
     * thread until onServerTickEnd runs on it.
     */
    public static void leaveDamageAttempt(LivingEntity target, DamageSource source) {
        Deque<DamageFrame> frames = DAMAGE_FRAMES.get();
        Iterator<DamageFrame> iterator = frames.iterator();
        while (iterator.hasNext()) {
            DamageFrame frame = iterator.next();
            if (frame.matches(target, source)) {
                iterator.remove();
                break;
            }
        }
        if (frames.isEmpty()) {
            DAMAGE_FRAMES.remove();
        }
    }

    public static void restoreIfNeeded(LivingEntity target) {
        if (!Config.powerfulFriendlyFireProtection) {
            release(target);
            return;
        }
        if (ACTIVE.isEmpty() || target.m_9236_().m_5776_() || target.m_213877_()) {
            return;
        }

        // Expired entries are removed here as a side effect of the lookup.
        GuardEntry entry = activeEntry(target.m_20148_(), target.m_9236_().m_46467_());
        if (entry == null) {
            return;
        }

        float health = target.m_21223_();
        float absorption = target.m_6103_();
        if (health >= entry.healthFloor && absorption >= entry.absorptionFloor) {
            return;
        }

        // Setting health can re-enter this method; only the outermost call restores.
        int depth = RESTORE_DEPTH.get();
        if (depth > 0) {
            return;
        }

        RESTORE_DEPTH.set(depth + 1);
        try {
            // The floor is capped at the target's m_21233_ value, and current health is never
            // lowered: with a floor of 20, a cap of 18 and health 5, health becomes 18.
            float restoredHealth = Math.min(entry.healthFloor, target.m_21233_());
            target.m_21153_(Math.max(health, restoredHealth));
            target.m_7911_(Math.max(absorption, entry.absorptionFloor));
            entry.restoreCount++;
        } finally {
            // Reads the thread-local again rather than the local copy, so the count stays right
            // after any nested call.
            depth = RESTORE_DEPTH.get() - 1;
            if (depth == 0) {
                RESTORE_DEPTH.remove();
            } else {
                RESTORE_DEPTH.set(depth);
            }
        }
    }

    public static boolean shouldBlockDeath(LivingEntity target, DamageSource source) {
        if (!Config.powerfulFriendlyFireProtection || ACTIVE.isEmpty()
                || target.m_9236_().m_5776_() || source == null) {
            return false;
        }
        // Blocking needs both a live entry and a friendly killing source, so a non-friendly source
        // on a guarded target still returns false.
        GuardEntry entry = activeEntry(target.m_20148_(), target.m_9236_().m_46467_());
        if (entry == null) {
            return false;
        }
        boolean friendly = MaidSpellAllyResolver.isFriendlyDamage(target, source.m_7639_(), source.m_7640_());
        if (friendly) {
            entry.blockedDeathCount++;
        }
        return friendly;
    }

    /**
     * Only KILLED removals of living entities are considered; the target is restored first, then
     * removal is blocked only if health now reaches a positive floor, so a floor of 0 never
     * blocks.
     */
    public static boolean shouldBlockRemoval(Entity entity, Entity.RemovalReason reason) {
        if (!Config.powerfulFriendlyFireProtection || ACTIVE.isEmpty()
                || reason != Entity.RemovalReason.KILLED
                || !(entity instanceof LivingEntity target) || target.m_9236_().m_5776_()) {
            return false;
        }
        GuardEntry entry = activeEntry(target.m_20148_(), target.m_9236_().m_46467_());
        if (entry == null) {
            return false;
        }
        restoreIfNeeded(target);
        entry.blockedRemovalCount++;
        return entry.healthFloor > 0f && target.m_21223_() >= entry.healthFloor;
    }

    public static void onServerTickEnd(MinecraftServer server) {
        if (!Config.powerfulFriendlyFireProtection) {
            ACTIVE.clear();
            DAMAGE_FRAMES.remove();
            RESTORE_DEPTH.remove();
            return;
        }
        if (ACTIVE.isEmpty()) {
            DAMAGE_FRAMES.remove();
            RESTORE_DEPTH.remove();
            return;
        }

        long now = server.m_129783_().m_46467_();
        // Iterates over a snapshot so entries can be removed during the loop.
        for (var mapEntry : new ArrayList<>(ACTIVE.entrySet())) {
            GuardEntry entry = mapEntry.getValue();
            // dimension is overwritten on each record, so the lookup uses the level of the latest
            // hit.
            ServerLevel level = server.m_129880_(entry.dimension);
            Entity entity = level == null ? null : level.m_8791_(entry.targetId);
            if (entity instanceof LivingEntity target) {
                restoreIfNeeded(target);
            }
            // An entry gets one last restore before it is dropped because it expired or its entity
            // is gone or missing.
            if (entity == null || entity.m_213877_() || now > entry.expiresAtGameTime) {
                // The two-argument remove leaves a newer entry for the same UUID in place.
                ACTIVE.remove(mapEntry.getKey(), entry);
            }
        }
        DAMAGE_FRAMES.remove();
        RESTORE_DEPTH.remove();
    }

    private static void record(LivingEntity target, DamageSource source, boolean duplicate) {
        long now = target.m_9236_().m_46467_();
        GuardEntry entry = ACTIVE.computeIfAbsent(
                target.m_20148_(),
                id -> new GuardEntry(id, target.m_9236_().m_46472_()));
        entry.dimension = target.m_9236_().m_46472_();
        // Floors only rise while an entry lives: health 20 recorded, then 14 on a later hit, keeps
        // the floor at 20.
        entry.healthFloor = Math.max(entry.healthFloor, target.m_21223_());
        entry.absorptionFloor = Math.max(entry.absorptionFloor, target.m_6103_());
        // Expiry is pushed forward but never pulled back.
        entry.expiresAtGameTime = Math.max(entry.expiresAtGameTime, now + WINDOW_TICKS);
        entry.causingEntityId = entityId(source.m_7639_());
        entry.directEntityId = entityId(source.m_7640_());
        if (!duplicate) {
            entry.hitCount++;
        }
    }

    private static GuardEntry activeEntry(UUID targetId, long now) {
        GuardEntry entry = ACTIVE.get(targetId);
        if (entry == null) {
            return null;
        }
        if (now > entry.expiresAtGameTime) {
            ACTIVE.remove(targetId, entry);
            return null;
        }
        return entry;
    }

    private static void release(LivingEntity target) {
        ACTIVE.remove(target.m_20148_());
    }

    private static UUID entityId(Entity entity) {
        return entity == null ? null : entity.m_20148_();
    }

    private record DamageFrame(UUID targetId, DamageSource source) {
        private boolean matches(LivingEntity target, DamageSource candidate) {
            return targetId.equals(target.m_20148_()) && source == candidate;
        }
    }

    /**
     * Mutable per-target state shared through ACTIVE; its fields are written without locking.
     */
    private static final class GuardEntry {
        private final UUID targetId;
        private ResourceKey<Level> dimension;
        private float healthFloor;
        private float absorptionFloor;
        private long expiresAtGameTime;
        private UUID causingEntityId;
        private UUID directEntityId;
        private int hitCount;
        private int restoreCount;
        private int blockedDeathCount;
        private int blockedRemovalCount;

        private GuardEntry(UUID targetId, ResourceKey<Level> dimension) {
            this.targetId = targetId;
            this.dimension = dimension;
        }
    }
}
