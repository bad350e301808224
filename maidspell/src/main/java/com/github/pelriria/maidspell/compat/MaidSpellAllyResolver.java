package com.github.pelriria.maidspell.compat;

import com.github.pelriria.maidspell.api.MaidSpellAllies;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * The single source of "who is allied with whom": an entity and everything it owns, directly or
 * through owned entities and projectiles, share one side (a player, their maids, the maids' summons
 * and everyone's arrows), plus the rules other mods register through MaidSpellAllies.
 */
public final class MaidSpellAllyResolver {
    /**
     * Owner chains are followed at most this far, so an ownership loop cannot hang a lookup.
     */
    private static final int OWNER_CHAIN_LIMIT = 8;

    private static final List<MaidSpellAllies.AllyRule> RULES = new CopyOnWriteArrayList<>();

    private MaidSpellAllyResolver() {
    }

    /**
     * Null on either side is never friendly; an entity is friendly to itself.
     */
    public static boolean areFriendly(@Nullable Entity first, @Nullable Entity second) {
        if (first == null || second == null) {
            return false;
        }
        if (first == second || rootOwner(first).equals(rootOwner(second))) {
            return true;
        }
        for (MaidSpellAllies.AllyRule rule : RULES) {
            // Rules are asked both ways round, so a rule need not be symmetric itself.
            if (rule.areAllied(first, second) || rule.areAllied(second, first)) {
                return true;
            }
        }
        return false;
    }

    public static Predicate<Entity> friendlyTo(Entity caster) {
        return entity -> areFriendly(caster, entity);
    }

    public static void registerAllyRule(MaidSpellAllies.AllyRule rule) {
        RULES.add(Objects.requireNonNull(rule, "rule"));
    }

    /**
     * Whether some owner up the entity's owner chain is of the given type, e.g. a wolf owned by a
     * maid owned by a player is owned by both a maid and a player.
     */
    public static boolean isOwnedBy(LivingEntity entity, Class<? extends Entity> ownerType) {
        Entity current = entity;
        for (int i = 0; i < OWNER_CHAIN_LIMIT && (current = owner(current)) != null; i++) {
            if (ownerType.isInstance(current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Damage is friendly when the entity behind it, or the one that dealt it, is friendly to the
     * target.
     */
    public static boolean isFriendlyDamage(LivingEntity target, @Nullable Entity causing, @Nullable Entity direct) {
        return areFriendly(target, causing) || areFriendly(target, direct);
    }

    /**
     * The UUID at the top of the owner chain; an owner that is not loaded still counts by its UUID.
     */
    private static UUID rootOwner(Entity entity) {
        Entity current = entity;
        for (int i = 0; i < OWNER_CHAIN_LIMIT; i++) {
            Entity owner = owner(current);
            if (owner == null) {
                UUID ownerId = current instanceof OwnableEntity ownable ? ownable.getOwnerUUID() : null;
                return ownerId != null ? ownerId : current.getUUID();
            }
            current = owner;
        }
        return current.getUUID();
    }

    @Nullable
    private static Entity owner(Entity entity) {
        if (entity instanceof OwnableEntity ownable) {
            return ownable.getOwner();
        }
        return entity instanceof Projectile projectile ? projectile.getOwner() : null;
    }
}
