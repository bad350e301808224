/*
 * Checks that a maid with the soul book in bauble slot 0 keeps her health except under real damage
 * and dies only of it. A single test runs the steps in order: saved health comes back on load,
 * direct writes and a bare die call are reverted, a real hit lowers health, and a lethal hit kills
 * her and she is removed. soulBookMaid equips the book, writeHealthItem sets the health data item
 * without going through setHealth, and dead reads LivingEntity's private death flag by reflection.
 */
package com.github.pelriria.maidspell.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.mixin.accessor.LivingEntityHealthAccessor;
import com.github.pelriria.maidspell.mixin.accessor.SynchedEntityDataAccessor;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.lang.reflect.Field;
import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A maid wearing the soul book: her health moves only by real damage, and she dies only of it. */
class SoulBookHealthProtectionTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
    }

    private static EntityMaid soulBookMaid(ServerLevel level) {
        EntityMaid maid = new EntityMaid(EntityMaid.TYPE, level);
        // The book goes into bauble slot 0, the slot the protection is checked against in this
        // test.
        maid.getMaidBauble().setStackInSlot(0, new ItemStack(MaidSpellItems.SOUL_BOOK.get()));
        return maid;
    }

    @SuppressWarnings("unchecked")
    private static void writeHealthItem(EntityMaid maid, float health) {
        ((SynchedEntityData.DataItem<Float>) ((SynchedEntityDataAccessor) maid.getEntityData()).maidspell$getItemsById()[
                LivingEntityHealthAccessor.maidspell$getHealthAccessor().id()]).setValue(health);
    }

    private static boolean dead(EntityMaid maid) throws ReflectiveOperationException {
        // The flag is read by reflection because LivingEntity declares it private.
        Field dead = LivingEntity.class.getDeclaredField("dead");
        dead.setAccessible(true);
        return dead.getBoolean(maid);
    }

    @Test
    void healthMovesOnlyByRealDamageAndDeathOnlyByIt() throws Exception {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        DamageSource attack = new DamageSource(Holder.direct(new DamageType("player")), player, player);

        // Saved health comes back on loading, before the maid joins the level.
        CompoundTag saved = new CompoundTag();
        // "Health" is the key LivingEntity reads back when the entity's save data is loaded.
        saved.putFloat("Health", 17);
        EntityMaid maid = soulBookMaid(level);
        maid.load(saved);
        assertEquals(17, maid.getHealth());
        // The maid joins the level only after loading, so the restored 17 is the health she starts
        // with.
        level.addFreshEntity(maid);

        // setHealth(1), a raw write of 0 and die without lethal damage are all undone: health is
        // back at 17 and the death flag stays false.
        maid.setHealth(1);
        writeHealthItem(maid, 0);
        maid.die(attack);
        assertEquals(17, maid.getHealth());
        assertFalse(dead(maid));

        assertTrue(maid.hurt(attack, 6));
        // A real hit of 6 from 17 leaves 11.
        assertEquals(11, maid.getHealth());

        maid.invulnerableTime = 0;
        // 100 is well above the 11 left, so health reaches 0 and the death flag is set.
        maid.hurt(attack, 100);
        assertEquals(0, maid.getHealth());
        assertTrue(dead(maid));
        // Twenty ticks let the death timer finish, after which the maid is removed.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        assertTrue(maid.isRemoved());
    }
}
