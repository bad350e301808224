/*
 * Public entry point for ally checks that passes every call straight to MaidSpellAllyResolver, so
 * pairwise friendliness, caster-bound predicates and added ally rules are all decided there.
 */
package com.github.pelriria.maidspell.api;

import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public final class MaidSpellAllies {
    private MaidSpellAllies() {
    }

    public static boolean areFriendly(@Nullable Entity first, @Nullable Entity second) {
        return MaidSpellAllyResolver.areFriendly(first, second);
    }

    public static Predicate<Entity> friendlyTo(Entity caster) {
        return MaidSpellAllyResolver.friendlyTo(caster);
    }

    public static void registerRule(AllyRule rule) {
        MaidSpellAllyResolver.registerAllyRule(rule);
    }

    @FunctionalInterface
    public interface AllyRule {
        /**
         * Rules given to registerRule go to the resolver, whose code decides how they combine with
         * its other checks.
         */
        boolean areAllied(Entity first, Entity second);
    }
}
