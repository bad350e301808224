/*
 * Checks that, with powerfulFriendlyFireProtection on, a hit from the maid's own owner is accepted
 * but undone, and that a death or a killed-removal inside that hit's window is cancelled. Checks
 * too that an enemy's hit stays, and that with the option off friendly damage lowers health and
 * kills. A combat.toml written before boot turns the option on for the shared server. Each test
 * spawns an owner, a stranger, a maid tamed by the owner and an arrow damage source from the
 * owner. restoreConfig puts the static flag back after every test, because one test switches it
 * off.
 */
package com.github.pelriria.maidspell.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.mixin.accessor.LivingEntityHealthAccessor;
import com.github.pelriria.maidspell.mixin.accessor.SynchedEntityDataAccessor;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FriendlyDamageHealthGuardTest {
    /**
     * Damage types are built directly around an id rather than looked up, so the sources need no
     * registry entry.
     */
    private static final Holder<DamageType> ARROW = Holder.direct(new DamageType("arrow"));
    private static final Holder<DamageType> PLAYER_ATTACK = Holder.direct(new DamageType("player"));

    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    ServerPlayer owner;
    ServerPlayer stranger;
    EntityMaid maid;
    DamageSource ownersArrow;

    @BeforeAll
    static void boot() throws Exception {
        // The config file must exist before TestHost.boot, so that the server reads protection as
        // on from its first tick.
        Path dir = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        Files.writeString(dir.resolve("combat.toml"), "[combat]\npowerfulFriendlyFireProtection = true\n");
        server = TestHost.boot(gameDir);
    }

    @BeforeEach
    void spawn() {
        ServerLevel level = server.overworld();
        owner = new ServerPlayer(level);
        stranger = new ServerPlayer(level);
        maid = new EntityMaid(EntityMaid.TYPE, level);
        // Taming to the owner is what makes the owner's arrow count as a friendly source for this
        // maid.
        maid.tame(owner);
        level.addFreshEntity(owner);
        level.addFreshEntity(stranger);
        level.addFreshEntity(maid);
        // The arrow is the direct entity and the owner the causing one, so the friendly check has
        // to look past the projectile to find the owner.
        ownersArrow = new DamageSource(ARROW, new Arrow(level, owner), owner);
    }

    @AfterEach
    void restoreConfig() {
        Config.powerfulFriendlyFireProtection = true;
    }

    @Test
    void friendlyHitIsUndoneAndFriendlyDeathCancelled() {
        // hurt reports the hit as taken, yet health stays at the full 20: the damage went through
        // and was then reversed.
        assertTrue(maid.hurt(ownersArrow, 6));
        assertEquals(20, maid.getHealth());

        // A forced write of zero health that bypasses the data's change callback, then death and
        // removal as killed, all within the friendly hit's window.
        forcedHealthWrite(0.0F);
        maid.die(ownersArrow);
        // Health is back at 20 although the forced write set it to 0 and die ran.
        assertEquals(20, maid.getHealth());
        maid.remove(Entity.RemovalReason.KILLED);
        assertFalse(maid.isRemoved());

        // The tick sweep drops the expired guard; a later removal as killed goes through.
        server.tickServer();
        server.tickServer();
        maid.remove(Entity.RemovalReason.KILLED);
        assertTrue(maid.isRemoved());
    }

    @SuppressWarnings("unchecked")
    private void forcedHealthWrite(float health) {
        // Reaches the data item array through the accessor mixin at the health accessor's id and
        // sets the value on the item itself, so SynchedEntityData.set and its change callback
        // never run.
        var item = ((SynchedEntityDataAccessor) maid.getEntityData()).maidspell$getItemsById()[
                LivingEntityHealthAccessor.maidspell$getHealthAccessor().id()];
        ((SynchedEntityData.DataItem<Float>) item).setValue(health);
    }

    @Test
    void enemyHitStays() {
        maid.hurt(ownersArrow, 6);
        // Clearing the invulnerability frames the first hit left lets the second hit land at full
        // strength.
        maid.invulnerableTime = 0;
        assertTrue(maid.hurt(new DamageSource(PLAYER_ATTACK, stranger, stranger), 6));
        // 20 − 6 = 14: the stranger's hit is kept, because only the owner's hit counts as
        // friendly.
        assertEquals(14, maid.getHealth());
    }

    @Test
    void nothingIsUndoneWithProtectionOff() {
        Config.powerfulFriendlyFireProtection = false;
        maid.hurt(ownersArrow, 6);
        // Protection off: 20 − 6 = 14, and the friendly hit stays.
        assertEquals(14, maid.getHealth());
        maid.invulnerableTime = 0;
        // 100 is far above the 14 left, so this hit is lethal.
        maid.hurt(ownersArrow, 100);
        // Twenty ticks let the vanilla death timer run out, after which the entity is removed.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        assertFalse(maid.isAlive());
        assertTrue(maid.isRemoved());
    }
}
