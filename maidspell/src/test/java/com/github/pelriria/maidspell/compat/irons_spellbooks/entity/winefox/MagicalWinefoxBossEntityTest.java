/*
 * Runs boss tests on one server booted with an edited boss config; the config file is written
 * before the boot so bosses created afterwards read 400 health, no armour and a 40-tick search.
 * Each test spawns its boss and players at its own x coordinate, hundreds of blocks from the
 * others, so encounters and targeting in one test don't reach another. Small helper subclasses
 * stand in for a player that records messages, a plain villager and a mob with an owner.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.ThunderstormTargetFilter;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.WinefoxSwordProjectileEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The boss with an edited boss config (400 health, no armour, a 40-tick invisibility search), each
 * test far from the others.
 */
class MagicalWinefoxBossEntityTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    /**
     * Keeps every message sent to this player in a list instead of displaying it, so a test can
     * count what the boss said.
     */
    static class Listener extends ServerPlayer {
        final List<Component> heard = new ArrayList<>();

        Listener(ServerLevel level) {
            super(level);
        }

        @Override
        public void displayClientMessage(Component message, boolean overlay) {
            heard.add(message);
        }
    }

    /**
     * A villager with its own entity type, used as a non-combatant the thunderstorm must spare.
     */
    static class Villager extends AbstractVillager {
        static final EntityType<Villager> TYPE = new EntityType<>(Villager::new);

        Villager(EntityType<Villager> type, Level level) {
            super(type, level);
        }
    }

    /**
     * A hostile that reports an owner through OwnableEntity; the owner stays null until a test
     * sets it.
     */
    static class Summon extends TestHost.Hostile implements OwnableEntity {
        UUID owner;

        Summon(Level level) {
            super(TestHost.Hostile.TYPE, level);
        }

        @Override
        public UUID getOwnerUUID() {
            return owner;
        }
    }

    @BeforeAll
    static void boot() throws Exception {
        // Written under the game folder before TestHost.boot, because the values are only read
        // when configs load.
        Path config = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        Files.writeString(config.resolve("boss.toml"),
                "[winefox]\nwinefoxMaxHealth = 400.0\nwinefoxArmor = 0.0\nwinefoxInvisibilitySearchTicks = 40\n");
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    private static MagicalWinefoxBossEntity boss(double x) {
        return spawn(level, IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get().create(level), x, 0, 0);
    }

    /**
     * A plain "mob" damage type with the attacker as both the direct and the causing entity.
     */
    private static DamageSource hit(LivingEntity attacker) {
        return new DamageSource(Holder.direct(new DamageType("mob")), attacker, attacker);
    }

    @Test
    void aNewBossTakesTheEditedConfigAndDamageRunsThroughTheCapTheHitIntervalAndTheFivePercentClause() {
        MagicalWinefoxBossEntity boss = boss(0);
        TestHost.Hostile attacker = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 0, 0, 40);
        // The list mixes types: health values are floats, while armour is an int and so compares
        // against the Integer 0.
        assertEquals(List.of(400.0F, 400.0F, 0), List.of(boss.getMaxHealth(), boss.getHealth(), boss.getArmorValue()));

        // The 100 is capped at 8% of 400, which is 32, leaving 400 - 32 = 368.
        boss.hurt(hit(attacker), 100);
        // 8% of 400 per hit at most.
        assertEquals(368, boss.getHealth());
        // A second hit right away is refused and hurt returns false, because of the hit interval.
        assertFalse(boss.hurt(hit(attacker), 10));
        // Six ticks take the boss past the hit interval so the next hit lands.
        tick(server, 6);
        // The first hit was at least 5% of her health: for 100 ticks hits are cut to 70%.
        boss.hurt(hit(attacker), 10);
        // The 10 is cut to 70%, so 7 comes off: 368 - 7 = 361.
        assertEquals(361, boss.getHealth(), 1.0E-4);
        // 101 ticks pass the 100-tick window, so the next 10 lands in full: 361 - 10 = 351.
        tick(server, 101);
        boss.hurt(hit(attacker), 10);
        assertEquals(351, boss.getHealth(), 1.0E-4);
    }

    @Test
    void theMovementGuardIsArmedWhenSheJoins() {
        // Created but never added to the level, so push moves it freely; the guard only takes
        // effect once she joins.
        MagicalWinefoxBossEntity loose = IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get().create(level);
        loose.push(1, 0, 0);
        assertEquals(new Vec3(1, 0, 0), loose.getDeltaMovement());
        MagicalWinefoxBossEntity boss = boss(200);
        boss.push(1, 0, 0);
        assertEquals(Vec3.ZERO, boss.getDeltaMovement());
    }

    @Test
    void eachActionSpeaksOnlyOnItsFirstCastOfTheEncounter() {
        int spoke = 0;
        // Speech is a random roll, so twenty bosses, each 100 blocks apart, are tried; if the roll
        // is 70%, the chance that all twenty stay silent is 0.3 to the 20th, about 3.5e-11.
        for (int i = 0; i < 20; i++) {
            MagicalWinefoxBossEntity boss = boss(400 + 100 * i);
            Listener listener = spawn(level, new Listener(level), 400 + 100 * i, 0, 5);
            tick(server, 1);
            // Two casts with a cancel between them: the second must never add a line, so at most
            // one message is heard.
            for (int cast = 0; cast < 2; cast++) {
                assertTrue(boss.spells.cast(listener, WinefoxBossSpellAction.SEVEN_STAR_GUIDANCE, 1));
                boss.spells.cancel();
            }
            assertTrue(listener.heard.size() <= 1);
            spoke += listener.heard.size();
        }
        // Each first cast speaks on a 70% roll.
        assertTrue(spoke > 0);
    }

    @Test
    void theSwordComboPausesFlashesToTheTargetThenSlashesWithASwordArray() {
        MagicalWinefoxBossEntity boss = boss(3000);
        ServerPlayer player = spawn(level, new ServerPlayer(level), 3000, 0, 8);
        tick(server, 1);
        // The combo's step is looked up by the game time, cast to int.
        assertEquals(WinefoxSwordCombo.Step.PAUSE, boss.combo.step((int) level.getGameTime()));
        tick(server, WinefoxSwordCombo.PAUSE_TICKS);
        assertEquals(WinefoxSwordCombo.Step.FLASH_CASTING, boss.combo.step((int) level.getGameTime()));
        // Still at her spawn point after the pause: the flash has only started casting.
        assertEquals(new Vec3(3000, 0, 0), boss.position());

        // Ten more ticks bring her to exactly 2 blocks from the player.
        tick(server, 10);
        assertEquals(2, boss.distanceTo(player), 1.0E-4);
        tick(server, 10);
        assertFalse(boss.combo.isActive());
        // The array is searched for within 1 block of the player's box, and its owner must be the
        // boss itself.
        SwordArrayEntity array = level.getEntitiesOfClass(SwordArrayEntity.class, player.getBoundingBox().inflate(1)).get(0);
        assertSame(boss, array.getOwner());
    }

    @Test
    void anInvisiblePlayerIsTheOnlyTargetForTheSearchTime() {
        MagicalWinefoxBossEntity boss = boss(3500);
        // The seen player stands 5 blocks away and the hidden one 10, so the hidden one is the
        // farther of the two.
        ServerPlayer seen = spawn(level, new ServerPlayer(level), 3500, 0, 5);
        ServerPlayer hidden = spawn(level, new ServerPlayer(level), 3500, 0, 10);
        hidden.setInvisible(true);
        tick(server, 1);
        // Too far to be found while invisible, yet the search leaves nobody else to fight.
        assertNull(boss.getTarget());
        hidden.setInvisible(false);
        tick(server, 1);
        // Once visible, the hidden player is chosen even though the other player is nearer,
        // because the search is locked onto them.
        assertSame(hidden, boss.getTarget());
        hidden.discard();
        // After 30 ticks the 40-tick search is still running and no one is targeted; after 45 it
        // has ended and the remaining player is picked.
        tick(server, 30);
        assertNull(boss.getTarget());
        tick(server, 15);
        assertSame(seen, boss.getTarget());
    }

    @Test
    void aSpearHitIsFollowedByVoidDamageUnlessSheIsInVoidPhase() {
        MagicalWinefoxBossEntity boss = boss(4000);
        // Five blocks east of the boss on the spear's line; at 1 block per tick, the six ticks in
        // throwSpear are enough to reach it.
        TestHost.Hostile first = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 4005, 0, 0);
        throwSpear(boss, first);
        // 6 from the spear, then the void phase bonus of 4.
        assertEquals(10, first.getHealth(), 1.0E-4);

        // Cast instantly on the boss herself with a null target; after this the void bonus no
        // longer follows a spear hit.
        assertTrue(boss.spells.castInstant(null, IronsSpellbooksCompatSpells.VOID_PHASE.get(), 1));
        TestHost.Hostile second = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 4005, 0, 10);
        throwSpear(boss, second);
        // Only the spear's 6 comes off: 20 - 6 = 14.
        assertEquals(14, second.getHealth(), 1.0E-4);
    }

    private static void throwSpear(MagicalWinefoxBossEntity boss, LivingEntity target) {
        WinefoxSwordProjectileEntity spear = new WinefoxSwordProjectileEntity(IronsSpellbooksCompatEntities.WINEFOX_SWORD_PROJECTILE.get(), level);
        spear.setOwner(boss);
        spear.setDamage(MagicalWinefoxBossEntity.SPEAR_DAMAGE);
        // Starts at the boss's x, 1 block up, on the target's z, and moves along +x, so its path
        // crosses the target.
        spear.setPos(boss.getX(), 1, target.getZ());
        spear.setDeltaMovement(1, 0, 0);
        level.addFreshEntity(spear);
        tick(server, 6);
        assertTrue(spear.isRemoved());
    }

    @Test
    void armourTakesNoWearInAnActiveChallenge() {
        boss(4500);
        // The challenger stands 5 blocks from the boss and the outsider 200 away; after one tick
        // only the challenger is in the challenge.
        ServerPlayer challenger = spawn(level, new ServerPlayer(level), 4500, 0, 5);
        ServerPlayer outsider = spawn(level, new ServerPlayer(level), 4700, 0, 0);
        tick(server, 1);
        // A fall damage source with no attacker, so wear depends only on whether the player is in
        // the challenge.
        DamageSource fall = new DamageSource(Holder.direct(new DamageType("fall")), null, null);
        for (ServerPlayer player : List.of(challenger, outsider)) {
            player.getInventory().armor[0] = new ItemStack(new Item(new Item.Properties()));
            player.hurt(fall, 8);
        }
        assertEquals(0, challenger.getInventory().armor[0].getDamageValue());
        // The same 8-point fall wears the outsider's piece by 2 and the challenger's by nothing.
        assertEquals(2, outsider.getInventory().armor[0].getDamageValue());
    }

    @Test
    void theThunderstormSparesMaidsNonCombatantsOwnedMobsRidersOfThemAndTheBossOutsideBattle() {
        // The idle boss has no player near her; the fighting one has the caster 5 blocks away, and
        // one tick starts her battle.
        MagicalWinefoxBossEntity idle = boss(5000);
        MagicalWinefoxBossEntity fighting = boss(5300);
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 5300, 0, 5);
        tick(server, 1);
        EntityMaid maid = spawn(level, new EntityMaid(EntityMaid.TYPE, level), 5300, 0, 40);
        Villager villager = spawn(level, new Villager(Villager.TYPE, level), 5300, 0, 42);
        TestHost.Hostile hostile = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 5300, 0, 44);
        TestHost.Hostile rider = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 5300, 0, 42);
        // The rider is spared only because it rides the villager, even though it is hostile
        // itself.
        rider.startRiding(villager);
        Summon summon = spawn(level, new Summon(level), 5300, 0, 46);
        // Owned by the maid, so it counts as an owned mob.
        summon.owner = maid.getUUID();

        for (LivingEntity spared : List.of(maid, villager, rider, summon, idle)) {
            // shouldProtect returning true means the storm leaves that entity alone.
            assertTrue(ThunderstormTargetFilter.shouldProtect(caster, spared));
        }
        assertFalse(ThunderstormTargetFilter.shouldProtect(caster, hostile));
        assertFalse(ThunderstormTargetFilter.shouldProtect(caster, fighting));
    }

    @Test
    void aThunderstormCastNearTheCastersMaidAVillagerAndAZombieStrikesTheZombieAlone() {
        // The maid is 2 blocks east, the villager 2 south and the zombie 2 west of the caster, all
        // within the storm's reach.
        ServerPlayer caster = spawn(level, new ServerPlayer(level), 6000, 0, 0);
        EntityMaid maid = spawn(level, new EntityMaid(EntityMaid.TYPE, level), 6002, 0, 0);
        maid.tame(caster);
        Villager villager = spawn(level, new Villager(Villager.TYPE, level), 6000, 0, 2);
        Zombie zombie = spawn(level, EntityType.ZOMBIE.create(level), 5998, 0, 0);
        SpellRegistry.THUNDERSTORM_SPELL.get().attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK);
        // One tick is enough for a strike; the caster, the tamed maid and the villager must still
        // be at full health.
        tick(server, 1);
        for (LivingEntity spared : List.of(caster, maid, villager)) {
            assertEquals(spared.getMaxHealth(), spared.getHealth());
        }
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }
}
