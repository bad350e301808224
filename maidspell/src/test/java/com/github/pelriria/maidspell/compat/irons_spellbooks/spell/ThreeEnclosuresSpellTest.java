/*
 * Casts three enclosures as a mob on a booted test server and checks the triangular field it
 * spawns. With a target, the field appears on that target 24 ticks after the cast and shrinks,
 * slowing, pushing and hurting players while the caster's tamed maid is spared. Without a target,
 * it appears on the caster, is marked expanding and goes when the caster does. field takes the
 * first unremoved field in the overworld, so the tests sit at different x and discard their
 * entities.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.spell;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static com.github.pelriria.maidspell.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.ThreeEnclosuresFieldEntity;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThreeEnclosuresSpellTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;
    static AbstractSpell spell;

    @BeforeAll
    static void boot() {
        server = TestHost.boot(gameDir);
        level = server.overworld();
        spell = SpellRegistry.getSpell(ThreeEnclosuresSpell.SPELL_ID);
    }

    private static ThreeEnclosuresFieldEntity field() {
        return level.getEntities().stream().filter(ThreeEnclosuresFieldEntity.class::isInstance)
                .map(ThreeEnclosuresFieldEntity.class::cast).filter(e -> !e.isRemoved()).findFirst().orElseThrow();
    }

    @Test
    void aMobsCastShrinksAFieldOnItsTargetThatSlowsPushesAndHurtsOnlyEnemies() {
        TestHost.Hostile caster = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 0, 0, -30);
        // The target sits at the origin, so the field's centre is the origin and the positions
        // below double as offsets from it.
        ServerPlayer target = spawn(level, new ServerPlayer(level), 0, 0, 0);
        // 1 block from the centre, far from every wall.
        ServerPlayer deepInside = spawn(level, new ServerPlayer(level), 1, 0, 0);
        ServerPlayer byWall = spawn(level, new ServerPlayer(level), 50, 0, 50);
        ServerPlayer beyondWall = spawn(level, new ServerPlayer(level), 60, 0, 60);
        EntityMaid ally = spawn(level, new EntityMaid(EntityMaid.TYPE, level), 0, 0, 2);
        // Tamed to the hostile caster, the maid is its ally.
        ally.tame(caster);
        caster.setTarget(target);

        // With the target set just above, the field is placed on that player.
        assertTrue(spell.attemptInitCastSpell(level, 1, caster, CastSource.MOB));
        tick(server, 24);
        ThreeEnclosuresFieldEntity field = field();
        assertFalse(field.isExpanding());
        assertEquals(target.position(), field.position());

        // Just inside the middle of an edge, where the field will be after its next turn.
        tick(server, 3);
        // Corners at partial tick 0; their midpoint is the middle of one edge, and 0.96 of it sits
        // 4% of the way in toward the centre.
        Vec3[] corners = field.getBaseVertices(0);
        Vec3 edgeMiddle = corners[0].add(corners[1]).scale(0.5);
        Vec3 spot = edgeMiddle.scale(0.96);
        double turn = 0.006;
        // Rotates the spot 0.006 radians about the vertical axis with the usual 2D rotation, so it
        // is still just inside that edge once the field has turned.
        byWall.setPos(spot.x * Math.cos(turn) - spot.z * Math.sin(turn), 0, spot.x * Math.sin(turn) + spot.z * Math.cos(turn));
        // Outside, straight out from that edge: far from every edge's line, so never pushed in.
        beyondWall.setPos(edgeMiddle.normalize().scale(11));
        tick(server, 1);
        // With the centre at the origin, minus the position points to the centre, so a positive
        // dot product means motion toward it.
        assertTrue(byWall.getDeltaMovement().dot(byWall.position().scale(-1)) > 0, "pushed toward the centre");
        assertEquals(0, deepInside.getDeltaMovement().lengthSqr());

        tick(server, 16);
        assertTrue(target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(deepInside.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // Outside the triangle counts as touching the wall: level 1 power 8 deals a quarter, 2.
        assertEquals(18, beyondWall.getHealth(), 1.0E-4);
        // The caster's ally gets no slowness, no damage and no push.
        assertFalse(ally.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(20, ally.getHealth());
        assertEquals(0, ally.getDeltaMovement().lengthSqr());

        // After 200 more ticks, 220 since the field was found, it has shrunk to its final radius.
        tick(server, 200);
        assertEquals(ThreeEnclosuresFieldEntity.FINAL_RADIUS, field.getRadius(0), 1.0E-4);
        // Adds up to TOTAL_TICKS + 1 ticks since the field was first found; by then it is removed.
        tick(server, ThreeEnclosuresFieldEntity.TOTAL_TICKS - 220 + 1);
        assertTrue(field.isRemoved());
        List.<Entity>of(caster, target, deepInside, byWall, beyondWall, ally).forEach(Entity::discard);
    }

    @Test
    void withNoTargetTheFieldExpandsOnTheCaster() {
        TestHost.Hostile caster = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 100, 0, 0);
        assertNull(caster.getTarget());
        spell.attemptInitCastSpell(level, 1, caster, CastSource.MOB);
        tick(server, 24);
        ThreeEnclosuresFieldEntity field = field();
        // No target: the field is marked expanding and centred on the caster.
        assertTrue(field.isExpanding());
        assertEquals(caster.position(), field.position());
        tick(server, 220);
        // Unlike the shrinking case, 220 ticks on the radius reads INITIAL_RADIUS, not
        // FINAL_RADIUS.
        assertEquals(ThreeEnclosuresFieldEntity.INITIAL_RADIUS, field.getRadius(0), 1.0E-4);
        // Discarding the caster removes the field within one tick.
        caster.discard();
        tick(server, 1);
        assertTrue(field.isRemoved());
    }
}
