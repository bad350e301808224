/*
 * Tests the Staranchor shockwave's stun, and the void-walk effect, on one shared overworld. The
 * tests place their entities at x 0, 100 and 200–210, keeping each test's group apart from the
 * others. The first test sets up a caster, a tamed ally, a moving and casting mob, a far mob and
 * an enemy player, then fires the shockwave. It checks who gets stunned, that movement, attacks
 * and interaction stop, and that the stun ends after STUN_TICKS. The second test shows that a
 * shockwave from a stranger interrupts a casting maid. The third test measures void damage with
 * and without the void-walk effect.
 */
package com.github.pelriria.maidspell.effect;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ThreeEnclosuresSpell;
import com.github.pelriria.maidspell.task.SpellCombatMeleeTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaranchorEffectsTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    @Test
    void theShockwaveStunsEnemiesInReachForSixSecondsAndSparesAllies() {
        // The user stands at the origin. The tamed maid is 2 blocks away, the mobs 3 and 10 blocks
        // away, and the enemy player 4 blocks away along z.
        ServerPlayer user = spawn(level, new ServerPlayer(level), 0, 0, 0);
        EntityMaid ally = spawn(level, new EntityMaid(level), 2, 0, 0);
        ally.tame(user);
        TestHost.Hostile mob = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 3, 0, 0);
        TestHost.Hostile far = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 10, 0, 0);
        ServerPlayer enemy = spawn(level, new ServerPlayer(level), 0, 0, 4);
        // The mob is given a path, a target and a level-1 cast, so the test can check that the
        // stun halts both movement and casting.
        mob.getNavigation().moveTo(3, 0, 30, 1.0);
        mob.setTarget(user);
        SpellRegistry.getSpell(ThreeEnclosuresSpell.SPELL_ID).attemptInitCastSpell(level, 1, mob, CastSource.MOB);
        // Two ticks let the cast get under way before the shockwave.
        tick(server, 2);

        // Reach falls between 4 blocks (the enemy is stunned) and 10 blocks (far is spared). The
        // ally at 2 blocks is spared because it is tamed by the user.
        StaranchorStunEffect.shockwave(level, user);
        assertTrue(StaranchorStunEffect.isStunned(mob));
        assertTrue(StaranchorStunEffect.isStunned(enemy));
        assertFalse(StaranchorStunEffect.isStunned(ally));
        assertFalse(StaranchorStunEffect.isStunned(far));
        assertFalse(MagicData.getPlayerMagicData(mob).isCasting());
        // A push of 0.5 along z, followed by 10 ticks, leaves the stunned mob's z unchanged.
        double z = mob.getZ();
        mob.push(0, 0, 0.5);
        tick(server, 10);
        assertEquals(z, mob.getZ());
        // Far starts at 20 health. While the enemy player is stunned, his attack deals nothing and
        // interaction fails.
        enemy.attack(far);
        assertEquals(20, far.getHealth());
        assertEquals(InteractionResult.FAIL, enemy.interactOn(far, InteractionHand.MAIN_HAND));

        // Together with the 10 ticks above, exactly STUN_TICKS ticks have now passed since the
        // shockwave.
        tick(server, StaranchorStunEffect.STUN_TICKS - 10);
        assertFalse(StaranchorStunEffect.isStunned(enemy));
        enemy.attack(far);
        // Once the stun ends, the same attack takes 1 health.
        assertEquals(19, far.getHealth());
    }

    @Test
    void aStunnedMaidStopsCasting() {
        // The shockwave comes from a player the maid is not tamed to, 3 blocks from her.
        ServerPlayer stranger = spawn(level, new ServerPlayer(level), 100, 0, 0);
        EntityMaid maid = spawn(level, new EntityMaid(level), 100, 0, 3);
        ItemStack book = new ItemStack(ItemRegistry.NETHERITE_SPELL_BOOK.get());
        ISpellContainer.get(book).addSpell(SpellRegistry.getSpell(ThreeEnclosuresSpell.SPELL_ID), 1);
        maid.setItemInHand(InteractionHand.MAIN_HAND, book);
        // The zombie, 6 blocks from the maid, gives her task a target to cast at.
        spawn(level, EntityType.ZOMBIE.create(level), 100, 0, 9);
        maid.setTask(TaskManager.findTask(SpellCombatMeleeTask.UID).orElseThrow());
        tick(server, 2);
        // A precondition: the maid must be casting before the shockwave.
        assertTrue(MagicData.getPlayerMagicData(maid).isCasting());

        StaranchorStunEffect.shockwave(level, stranger);
        // No tick is run, so the shockwave stops the cast at once.
        assertFalse(MagicData.getPlayerMagicData(maid).isCasting());
    }

    @Test
    void voidWalkCutsOnlyVoidDamageToAboutFivePercent() {
        TestHost.Hostile walker = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 200, 0, 0);
        // The outOfWorld damage type. The mob-type hit below shows that other damage is not
        // reduced.
        DamageSource voidDamage = new DamageSource(Holder.direct(new DamageType("outOfWorld")), null, null);
        walker.addEffect(new MobEffectInstance(MaidSpellEffects.VOID_WALK.get(), 200, 0));
        walker.hurt(voidDamage, 20);
        // 20 void damage × 5% = 1, so 20 − 1 = 19 health.
        assertEquals(19, walker.getHealth(), 1.0E-4);
        // Clearing the hurt cooldown left by the first hit, so the second hit is applied in full.
        walker.invulnerableTime = 0;
        walker.hurt(new DamageSource(Holder.direct(new DamageType("mob")), null, null), 4);
        // A 4-point mob hit is not reduced: 19 − 4 = 15.
        assertEquals(15, walker.getHealth(), 1.0E-4);

        TestHost.Hostile plain = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 210, 0, 0);
        // Without the effect, 10 void damage takes the full 10.
        plain.hurt(voidDamage, 10);
        assertEquals(10, plain.getHealth(), 1.0E-4);
    }
}
