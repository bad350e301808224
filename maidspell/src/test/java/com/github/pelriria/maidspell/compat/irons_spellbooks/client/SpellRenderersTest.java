/*
 * Each test spawns a server player that the local client joins as, casts or spawns a spell entity,
 * then plays server and client ticks in step. It then inspects the vertices uploaded in the latest
 * frame, picked by texture or by vertex format. One helper keeps textured quads in the entity
 * format, another keeps any mesh of a given format, and reds reads one colour byte per vertex. All
 * tests share a single server and place their scenes at x 0, 100, 200 and 300.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client;

import static com.github.pelriria.maidspell.TestHost.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SevenStarGuidanceEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayLayout;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.WinefoxSwordProjectileEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SevenStarGuidanceSpell;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ThreeEnclosuresSpell;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A client in the same process watching the spells' effect entities: each frame's draws are what the renderers drew.
 */
class SpellRenderersTest {
    private static final ResourceLocation BEAM = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/entity/ray/beacon_beam.png");

    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        // The client dist is set before TestHost.boot loads mods, so the boot runs as a client
        // would.
        ModLoader.setDist("CLIENT");
        server = TestHost.boot(gameDir);
        level = server.overworld();
    }

    private static ServerPlayer viewer(double x, double z) {
        return viewer(x, 0, z);
    }

    /**
     * The client joins as this player, so the frames it draws are viewed from this player's
     * position.
     */
    private static ServerPlayer viewer(double x, double y, double z) {
        ServerPlayer player = spawn(level, new ServerPlayer(level), x, y, z);
        Minecraft.getInstance().joinLocalServer(player);
        return player;
    }

    /**
     * Each step ticks the server once and then the client once, so every client frame follows the
     * latest server state. Only the last frame's draws remain readable.
     */
    private static void play(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().runTick(true);
        }
    }

    // Textured entity quads; lines draw with whatever texture is bound, which they do not sample.
    private static List<float[]> vertices(ResourceLocation texture) {
        // Only meshes in the entity format are kept, so lines drawn while this texture happens to
        // be bound are left out.
        return BufferUploader.drawnThisFrame().stream()
                .filter(draw -> draw.mesh().format() == DefaultVertexFormat.NEW_ENTITY && texture.equals(draw.texture()))
                .flatMap(draw -> draw.mesh().vertices().stream()).toList();
    }

    private static List<float[]> vertices(VertexFormat format) {
        return BufferUploader.drawnThisFrame().stream().filter(draw -> draw.mesh().format() == format)
                .flatMap(draw -> draw.mesh().vertices().stream()).toList();
    }

    private static ResourceLocation ritualTexture(String name) {
        return ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "textures/entity/seven_star_guidance/" + name + ".png");
    }

    private static Set<Integer> reds(List<float[]> vertices) {
        // Takes bits 16 to 23 of the raw bits of the float at index 5, giving a value from 0 to
        // 255 that the tests compare as the red channel.
        return vertices.stream().map(vertex -> Float.floatToRawIntBits(vertex[5]) >> 16 & 0xFF).collect(Collectors.toSet());
    }

    // A zombie and a maid in view are drawn beside the ritual, with the renderers their owners register.
    @Test
    void theRitualDrawsSealsAndStarsThenABeamPerStarThenTheFinaleConstellation() {
        ServerPlayer caster = viewer(0, 0);
        Zombie mob = spawn(level, EntityType.ZOMBIE.create(level), 0, 0, 10);
        EntityMaid maid = spawn(level, new EntityMaid(level), -3, 0, 6);
        SpellRegistry.getSpell(SevenStarGuidanceSpell.SPELL_ID).attemptInitCastSpell(level, 1, caster, CastSource.SPELLBOOK);
        SevenStarGuidanceEntity ritual = null;
        // Plays one tick at a time until the client level holds the ritual entity.
        while (ritual == null) {
            play(1);
            ritual = Minecraft.getInstance().level.getEntities().stream().filter(SevenStarGuidanceEntity.class::isInstance)
                    .map(SevenStarGuidanceEntity.class::cast).findFirst().orElse(null);
        }
        // Before the strikes: three seals of one quad each and seven unlit crystals of eight faces, no beam.
        assertTrue(ritual.tickCount < SevenStarGuidanceEntity.STRIKE_START);
        for (String seal : List.of("outer_seal", "inner_seal", "constellation")) {
            assertEquals(4, vertices(ritualTexture(seal)).size(), seal);
        }
        // Seven crystals with eight faces of four vertices each make 224 vertices.
        assertEquals(7 * 8 * 4, vertices(ritualTexture("crystal_face")).size());
        assertTrue(vertices(BEAM).isEmpty());

        // The first strike: one beam of three hulls from the first star to the target's middle, 10 blocks ahead.
        play(SevenStarGuidanceEntity.STRIKE_START + 1 - ritual.tickCount);
        List<float[]> beam = vertices(BEAM);
        // Three hulls of four faces at four vertices each make 48 vertices. The y target is 0.9 -
        // 1.53 because positions are relative to the viewer's eyes, 1.53 above its feet.
        assertEquals(3 * 4 * 4, beam.size());
        assertTrue(beam.stream().anyMatch(vertex -> Math.abs(vertex[2] - 10) < 0.5 && Math.abs(vertex[1] - (0.9 - 1.53)) < 0.5));

        // The finale: the seals are gone and the final constellation adds seven crystals in front of the target.
        play(SevenStarGuidanceEntity.FINAL_BEAM_AGE + 1 - ritual.tickCount);
        assertEquals(1, ritual.getFinaleStage());
        assertTrue(vertices(ritualTexture("outer_seal")).isEmpty());
        // Fourteen crystals with eight faces of four vertices each make 448 vertices.
        assertEquals(14 * 8 * 4, vertices(ritualTexture("crystal_face")).size());
        caster.discard();
        mob.discard();
        maid.discard();
        // With every actor discarded, END_AGE more ticks let the ritual run out.
        play(SevenStarGuidanceEntity.END_AGE);
    }

    @Test
    void theFieldsWallsAndLinesAreCyanWithALockWhileItShrinksAndVioletWhileItExpands() {
        viewer(100, -14);
        // The caster stands 30 blocks behind the target and aims at it, while the viewer watches
        // from 14 blocks behind the target.
        TestHost.Hostile caster = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 100, 0, -30);
        ServerPlayer target = spawn(level, new ServerPlayer(level), 100, 0, 0);
        caster.setTarget(target);
        SpellRegistry.getSpell(ThreeEnclosuresSpell.SPELL_ID).attemptInitCastSpell(level, 1, caster, CastSource.MOB);
        play(30);
        List<float[]> walls = vertices(DefaultVertexFormat.POSITION_COLOR);
        // Walls and caps, both windings, 8 blocks tall from the target's feet (the eyes are 1.53 up, 14 back).
        assertEquals((6 + 4) * 4, walls.size());
        assertEquals(-1.53, walls.stream().mapToDouble(vertex -> vertex[1]).min().orElseThrow(), 1.0E-3);
        assertEquals(8 - 1.53, walls.stream().mapToDouble(vertex -> vertex[1]).max().orElseThrow(), 1.0E-3);
        // Every wall vertex has red 89, the cyan.
        assertEquals(Set.of(89), reds(walls));
        // The lock's golden cross is drawn among the cyan lines.
        assertEquals(Set.of(89, 255), reds(vertices(DefaultVertexFormat.POSITION_COLOR_NORMAL)));

        // With the first caster gone, a Hostile that has no target casts on its own, and this
        // field draws only red 198, the violet.
        caster.discard();
        TestHost.Hostile alone = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 100, 0, 0);
        SpellRegistry.getSpell(ThreeEnclosuresSpell.SPELL_ID).attemptInitCastSpell(level, 1, alone, CastSource.MOB);
        play(30);
        assertEquals(Set.of(198), reds(vertices(DefaultVertexFormat.POSITION_COLOR)));
        assertEquals(Set.of(198), reds(vertices(DefaultVertexFormat.POSITION_COLOR_NORMAL)));
        assertFalse(vertices(DefaultVertexFormat.POSITION_COLOR).isEmpty());
    }

    @Test
    void eachSwordOfTheArrayStillInTheAirOrPlantedIsDrawnOnce() {
        ServerPlayer caster = viewer(200, 5, -25);
        TestHost.Hostile target = spawn(level, new TestHost.Hostile(TestHost.Hostile.TYPE, level), 200, 0, 0);
        // The array is added straight to the level, tied to the caster and the target, with no
        // cast involved.
        level.addFreshEntity(new SwordArrayEntity(level, caster, target, 1, 3.0F));
        ResourceLocation sword = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/entity/summoned_weapons/summoned_sword.png");
        // play adds ticks, so the checks happen after 12 ticks and then after 72 in total.
        for (int tick : List.of(12, 60)) {
            play(tick);
            SwordArrayEntity shown = Minecraft.getInstance().level.getEntities().stream().filter(SwordArrayEntity.class::isInstance)
                    .map(SwordArrayEntity.class::cast).findFirst().orElseThrow();
            List<SwordArrayLayout.Sword> swords = shown.getLayout().swords();
            // The expected count is the swords not yet removed that are visible at the array's
            // current age.
            long drawn = IntStream.range(0, swords.size())
                    .filter(i -> !shown.isSwordRemoved(i) && swords.get(i).visible(shown.getArrayAge())).count();
            assertTrue(drawn > 0);
            // One box of six faces per sword.
            assertEquals(drawn * 6 * 4, vertices(sword).size());
        }
        target.discard();
    }

    @Test
    void theBossesThrownSwordIsDrawnAsASwordOfTheArray() {
        viewer(300, 5, -25);
        WinefoxSwordProjectileEntity sword = new WinefoxSwordProjectileEntity(IronsSpellbooksCompatEntities.WINEFOX_SWORD_PROJECTILE.get(), level);
        // The sword flies along +x, so its long side should lie on x.
        sword.setDeltaMovement(0.5, 0, 0);
        spawn(level, sword, 300, 1, 0);
        play(1);
        // One box of six faces, its long side along the flight.
        List<float[]> drawn = vertices(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/entity/summoned_weapons/summoned_sword.png"));
        assertEquals(6 * 4, drawn.size());
        // The x span is greater than the z span, so the box is drawn lengthwise along the flight.
        assertTrue(extent(drawn, 0) > extent(drawn, 2));
    }

    /**
     * Span of the vertices on one axis, maximum minus minimum. orElseThrow fails on an empty list.
     */
    private static double extent(List<float[]> vertices, int axis) {
        return vertices.stream().mapToDouble(vertex -> vertex[axis]).max().orElseThrow() - vertices.stream().mapToDouble(vertex -> vertex[axis]).min().orElseThrow();
    }
}
