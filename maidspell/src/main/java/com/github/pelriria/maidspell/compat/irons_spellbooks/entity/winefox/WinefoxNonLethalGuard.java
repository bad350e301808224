package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The non-lethal duel rule: in a formal challenge the boss takes no player or maid below the duel
 * survival floor; a player held there loses and a maid retires instead of dying.
 */
public final class WinefoxNonLethalGuard {
    /**
     * Bosses this far from a player count for its challenge.
     */
    private static final double CHALLENGE_RANGE = 64.0;

    private WinefoxNonLethalGuard() {
    }

    /**
     * A follow-up from the boss behind the source on one of its challengers is cut so that, after
     * the damage still pending, the target keeps the floor; anyone else takes the requested damage.
     */
    static float duelFollowUpLimit(LivingEntity target, DamageSource source, float pendingDamage, float requested) {
        if (!(source.getEntity() instanceof MagicalWinefoxBossEntity boss) || !boss.isChallenger(target)) {
            return requested;
        }
        return Math.min(requested, Math.max(0.0F, aboveFloor(target) - pendingDamage));
    }

    public static boolean isPlayerInActiveChallenge(Player player) {
        return !player.level().getEntitiesOfClass(MagicalWinefoxBossEntity.class,
                player.getBoundingBox().inflate(CHALLENGE_RANGE), boss -> boss.isChallenger(player)).isEmpty();
    }

    /**
     * The boss's damage to maids and their summons is scaled first; a hit that would take a
     * challenger to the floor is held there.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().getEntity() instanceof MagicalWinefoxBossEntity boss)) {
            return;
        }
        LivingEntity target = event.getEntity();
        if (target instanceof EntityMaid || MaidSpellAllyResolver.isOwnedBy(target, EntityMaid.class)) {
            event.setAmount((float) (event.getAmount() * Config.winefoxDamageToMaidMultiplier));
        }
        if (boss.isChallenger(target) && event.getAmount() >= aboveFloor(target)) {
            event.setAmount(Math.max(0.0F, aboveFloor(target)));
            if (target instanceof Player player) {
                boss.onChallengerLost(player);
            }
        }
    }

    // Health and absorption left above the floor.
    private static float aboveFloor(LivingEntity target) {
        return (float) (target.getHealth() + target.getAbsorptionAmount() - Config.winefoxDuelSurvivalFloor);
    }
}
