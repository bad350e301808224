/*
 * Tracks a maid's hurt and death callbacks per thread so that health loss and dying can be gated.
 * trackDamage opens a Damage record around the hurt callback. settleDamage then routes the
 * requested health once through MaidDamageProcessor, writes the clamped result via
 * MaidHealthWriteGuard, and records whether it reached zero, which trackDamage returns.
 * runDamageDeath wraps a death callback in a Death record, which allowDeath uses to let each death
 * path run at most once. Outside a tracked death, allowDeath refuses only protected maids.
 */
package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.mixin.accessor.LivingEntityHealthAccessor;
import com.github.pelriria.maidspell.spell.manager.BaubleStateManager;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Settles tracked maid damage through MaidDamageProcessor and guards the health writes and deaths of soul-book maids.
 */
public final class SoulBookHealthProtection {
    private static final ThreadLocal<Damage> DAMAGE = new ThreadLocal<>();
    private static final ThreadLocal<Death> DEATH = new ThreadLocal<>();

    private SoulBookHealthProtection() {}

    /**
     * Protection holds only on the server and only when the maid has a bauble inventory that holds
     * the soul book.
     */
    public static boolean isProtected(EntityMaid maid) {
        return !maid.level().isClientSide() && maid.getMaidBauble() != null
                && BaubleStateManager.hasBauble(maid, MaidSpellItems.SOUL_BOOK);
    }

    public static boolean trackDamage(EntityMaid maid, DamageSource source, Runnable actuallyHurt) {
        Damage previous = DAMAGE.get();
        Damage damage = new Damage(maid, source);
        DAMAGE.set(damage);
        try {
            actuallyHurt.run();
            return damage.lethal;
        } finally {
            if (previous == null) DAMAGE.remove();
            else DAMAGE.set(previous);
        }
    }

    public static void settleDamage(EntityMaid maid, DamageSource source, float requestedHealth) {
        Damage damage = DAMAGE.get();
        if (damage == null || damage.maid != maid || damage.source != source || damage.settled
                || !Float.isFinite(requestedHealth)) return;
        float before = maid.getHealth();
        // Settling proceeds only for a real loss from living health. For example, before 10 and
        // requested 4 proceeds. Requested 10 or 12, or before 0, returns while leaving the record
        // unsettled.
        if (!(before > 0F && requestedHealth < before)) return;
        damage.settled = true;
        var result = MaidDamageProcessor.processSettledMaidDamage(maid, requestedHealth);
        // No write happens if the processor declines, returns a non-finite health, or the maid's
        // health changed during processing.
        if (!result.writeHealth() || !Float.isFinite(result.health()) || maid.getHealth() != before) return;
        // The result is clamped to the range 0 to max health. For example, -3 becomes 0, which
        // sets lethal to true.
        MaidHealthWriteGuard.writeAuthorized(maid, LivingEntityHealthAccessor.maidspell$getHealthAccessor(),
                Mth.clamp(result.health(), 0F, maid.getMaxHealth()), false);
        damage.lethal = maid.getHealth() == 0F;
    }

    public static void restoreLoadedHealth(EntityMaid maid, float health) {
        // Applies only on the server to a maid not yet added to a level.
        if (maid.isAddedToLevel() || maid.level().isClientSide() || !Float.isFinite(health)) return;
        MaidHealthWriteGuard.writeAuthorized(maid, LivingEntityHealthAccessor.maidspell$getHealthAccessor(),
                Mth.clamp(health, 0F, maid.getMaxHealth()), false);
    }

    public static void runDamageDeath(EntityMaid maid, DamageSource source, Runnable die) {
        // The death callback runs only when health is exactly zero and the maid has not been
        // removed.
        if (maid.getHealth() != 0F || maid.isRemoved()) return;
        Death previous = DEATH.get();
        DEATH.set(new Death(maid, source));
        try {
            die.run();
        } finally {
            if (previous == null) DEATH.remove();
            else DEATH.set(previous);
        }
    }

    public static boolean allowDeath(EntityMaid maid, DamageSource source, boolean maidOverride) {
        Death death = DEATH.get();
        if (death == null || death.maid != maid) return !isProtected(maid);
        // A tracked death with another source, or a maid that has regained health or been removed,
        // is refused.
        if (death.source != source || maid.getHealth() != 0F || maid.isRemoved()) return false;
        // Each death path may be entered only once per tracked death; the base path is refused after the maid override ran it
        if (maidOverride) {
            if (death.enteredMaid || death.enteredBase) return false;
            death.enteredMaid = true;
        } else {
            if (death.enteredBase) return false;
            death.enteredBase = true;
        }
        return true;
    }

    private static final class Damage {
        final EntityMaid maid;
        final DamageSource source;
        boolean settled;
        boolean lethal;

        Damage(EntityMaid maid, DamageSource source) {
            this.maid = maid;
            this.source = source;
        }
    }

    private static final class Death {
        final EntityMaid maid;
        final DamageSource source;
        boolean enteredMaid;
        boolean enteredBase;

        Death(EntityMaid maid, DamageSource source) {
            this.maid = maid;
            this.source = source;
        }
    }
}
