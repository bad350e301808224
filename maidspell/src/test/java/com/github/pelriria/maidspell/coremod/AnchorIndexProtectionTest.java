/*
 * Runs another mod's cleanup calls from othermod.OtherMod against maids on a booted server and
 * checks which maids survive. A maid counts as anchored when an anchor core sits in her first
 * bauble slot or, in one test, when flagged through AnchoredEntityMaid. After the entity index is
 * emptied an anchored maid stays in the level's id, UUID and section lookups and keeps ticking;
 * she also keeps her goals when they are dropped and cannot be caged, while plain maids and other
 * entities are cleared. Discarding a maid directly, or clearing one that has been killed, is not
 * blocked.
 */
package com.github.pelriria.maidspell.coremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.JumDa5he.callresponse.compat.cage.DarkIronCageBlockEntity;
import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.api.entity.AnchoredEntityMaid;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import othermod.OtherMod;

/** Another mod's cleanup, rewritten by the coremod at load, against maids under the anchor guard. */
class AnchorIndexProtectionTest {
    /**
     * A box wide enough to cover every test entity in the section lookup.
     */
    private static final AABB EVERYWHERE = new AABB(-1000, -1000, -1000, 1000, 1000, 1000);

    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
    }

    private static EntityMaid maid(ServerLevel level, double x, boolean anchorCore) {
        EntityMaid maid = new EntityMaid(EntityMaid.TYPE, level);
        maid.setPos(x, 64, 0);
        if (anchorCore) {
            // An anchor core in bauble slot 0 is what anchors the maid here.
            maid.getMaidBauble().setStackInSlot(0, new ItemStack(MaidSpellItems.ANCHOR_CORE.get()));
        }
        level.addFreshEntity(maid);
        return maid;
    }

    // Whether the level finds the entity by id, by UUID and in its sections.
    private static List<Boolean> indexed(ServerLevel level, Entity entity) {
        return List.of(level.getEntity(entity.getId()) == entity, level.getEntity(entity.getUUID()) == entity,
                level.getEntitiesOfClass(Entity.class, EVERYWHERE).contains(entity));
    }

    @Test
    void outsideIndexCleanupKeepsOnlyTheAnchoredMaid() {
        ServerLevel level = server.overworld();
        EntityMaid anchored = maid(level, 0, true);
        EntityMaid plain = maid(level, 100, false);
        // A non-maid entity, owned by the plain maid, that the cleanup should clear.
        Arrow arrow = new Arrow(level, plain);
        arrow.setPos(200, 64, 0);
        level.addFreshEntity(arrow);

        OtherMod.emptyEntityIndex(level);
        // One server tick shows which entities still tick after the index was emptied.
        server.tickServer();

        assertEquals(List.of(true, true, true), indexed(level, anchored));
        // tickCount 1 shows the anchored maid ticked; 0 for the others shows they never did.
        assertEquals(1, anchored.tickCount);
        for (Entity gone : List.of(plain, arrow)) {
            assertEquals(List.of(false, false, false), indexed(level, gone));
            assertEquals(0, gone.tickCount);
        }
    }

    @Test
    void theMaidsOwnRemovalAndADyingMaidsCleanupPass() {
        // A separate level from the overworld tests.
        ServerLevel level = server.getLevel(Level.NETHER);
        EntityMaid leaving = maid(level, 0, true);
        EntityMaid dying = maid(level, 0, true);

        // Discarding an anchored maid directly is still honoured and unindexes her everywhere.
        OtherMod.discard(leaving);
        assertEquals(List.of(false, false, false), indexed(level, leaving));

        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        // 100 damage from a player kills her; once dying, the anchor core no longer keeps her
        // through the cleanup.
        dying.hurt(new DamageSource(Holder.direct(new DamageType("player")), player, player), 100);
        OtherMod.emptyEntityIndex(level);
        assertEquals(List.of(false, false, false), indexed(level, dying));
    }

    @Test
    void aMaidAnchoredThroughTheApiKeepsHerGoals() {
        ServerLevel level = server.getLevel(Level.END);
        EntityMaid anchored = maid(level, 0, false);
        EntityMaid plain = maid(level, 0, false);
        ((AnchoredEntityMaid) anchored).maidSpell$setAnchored(true);
        assertTrue(AnchoredEntityMaid.isMaidAnchored(anchored));
        assertFalse(AnchoredEntityMaid.isMaidAnchored(plain));

        for (EntityMaid maid : List.of(anchored, plain)) {
            // One empty goal each, so the counts after dropGoals show which maid kept hers.
            maid.goalSelector.addGoal(1, new Goal() {
            });
            OtherMod.dropGoals(maid);
        }
        assertEquals(1, anchored.goalSelector.getAvailableGoals().size());
        assertEquals(0, plain.goalSelector.getAvailableGoals().size());
    }

    @Test
    void theCageCannotCaptureAnAnchoredMaid() {
        ServerLevel level = server.overworld();
        EntityMaid anchored = maid(level, 500, true);
        EntityMaid plain = maid(level, 500, false);
        ServerPlayer captor = new ServerPlayer(level);
        DarkIronCageBlockEntity cage = new DarkIronCageBlockEntity();

        // Capture fails on the anchored maid and she stays in the level, while the plain maid is
        // captured and can no longer be found by UUID.
        assertFalse(cage.capture(anchored, captor, BlockPos.ZERO));
        assertSame(anchored, level.getEntity(anchored.getUUID()));
        assertTrue(cage.capture(plain, captor, BlockPos.ZERO));
        assertNull(level.getEntity(plain.getUUID()));
    }
}
