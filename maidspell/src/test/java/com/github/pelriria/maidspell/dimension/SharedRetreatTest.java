/*
 * Tests the retreat with private dimensions turned off by a config file written before boot. In
 * that mode, every player gets the same shared retreat level, and each player may use the shared
 * search once. The second test loads the chunks of a generated hidden retreat structure and checks
 * that its template spawns a maid tagged with the structure's id. It then binds structures to
 * players through HiddenRetreatMaidRegistry and saves and reloads that maid. Finally it places the
 * template again to show that a maid appears only in a box whose player holds no claim.
 */
package com.github.pelriria.maidspell.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.compat.touhou_little_maid.HiddenRetreatMaidRegistry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Private dimensions off: one retreat for everybody, with a Retreat structure bound to each player.
 */
class SharedRetreatTest {
    /**
     * One id names the structure set, the structure, the template, and the Source value in a
     * spawned maid's origin tag.
     */
    private static final ResourceLocation HIDDEN_RETREAT = ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "hidden_retreat");

    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        // Written before TestHost.boot so the boot reads it. The file holds one TOML table with
        // only the private-dimensions flag.
        Path config = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        Files.writeString(config.resolve("retreat.toml"), "[retreat_dimension]\nenablePrivateDimensions = false\n");
        server = TestHost.boot(gameDir);
    }

    /**
     * Players are added to the overworld at their default position, with no client connection.
     */
    private static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(server.overworld());
        server.overworld().addFreshEntity(player);
        return player;
    }

    @Test
    void everyPlayerSharesOneRetreatAndSearchesItOnce() {
        ServerPlayer first = player();
        ServerPlayer second = player();
        // The first call creates the shared level. The second player's call must return this same
        // instance.
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(first);
        assertEquals(TheRetreatDimension.getSharedRetreatDimension(), retreat.dimension());
        assertSame(retreat, TheRetreatDimension.getOrCreateRetreat(second));
        // Turning private dimensions off means the player's private level is never created.
        assertNull(server.getLevel(TheRetreatDimension.getPrivateRetreatDimension(first.getUUID())));
        // The search is limited per player: first's second attempt fails, while second still gets
        // one of his own.
        assertTrue(TheRetreatDimension.tryUseSharedSearch(first));
        assertFalse(TheRetreatDimension.tryUseSharedSearch(first));
        assertTrue(TheRetreatDimension.tryUseSharedSearch(second));
    }

    @Test
    void theSharedRetreatGeneratesHiddenRetreatsWhoseTemplateMakesOneMaidPerPlayer() {
        ServerPlayer owner = player();
        ServerPlayer newcomer = player();
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(owner);
        // The structure start found in region 0, that is, chunks x 0..15 and z 0..15.
        BoundingBox box = hiddenRetreat(retreat, 0);
        // Shifting right by 4 turns block coordinates into chunk coordinates; for example, blocks
        // 35..60 span chunks 2..3. Loading each chunk to FEATURES places the structure's pieces,
        // and with them the maid the template spawns.
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
            for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                retreat.getChunk(x, z, ChunkStatus.FEATURES, true);
            }
        }
        // At this point the template's maid is the only live maid in the retreat.
        EntityMaid maid = assertInstanceOf(EntityMaid.class, maids(retreat).get(0));
        assertTrue(box.isInside(maid.blockPosition()));
        assertEquals(HIDDEN_RETREAT.toString(), maid.getPersistentData().getCompound("MaidSpellOrigin").getString("Source"));

        // The box's minimum corner is the key used both for binding and for the ownerAt lookup.
        BlockPos corner = new BlockPos(box.minX(), box.minY(), box.minZ());
        HiddenRetreatMaidRegistry.bindStructure(retreat, corner, owner.getUUID());
        assertEquals(owner.getUUID(), HiddenRetreatMaidRegistry.get(server).ownerAt(retreat.dimension().location(), corner));
        // Tamed, saved and loaded again, she keeps her owner, and her joining claims him.
        maid.tame(owner);
        // saveWithoutId leaves out the entity id, and EntityType.create needs it to pick the type,
        // so it is put back by hand.
        CompoundTag saved = maid.saveWithoutId(new CompoundTag());
        saved.putString("id", "touhou_little_maid:maid");
        // Discarding the original leaves the reloaded copy as the only live maid that maids()
        // counts.
        maid.discard();
        EntityMaid loaded = (EntityMaid) EntityType.create(saved, retreat).orElseThrow();
        assertEquals(owner.getUUID(), loaded.getOwnerUUID());
        retreat.addFreshEntity(loaded);
        // One tick lets the level handle the maid's joining, which records the owner's claim.
        server.tickServer();
        assertTrue(HiddenRetreatMaidRegistry.get(server).hasClaim(owner.getUUID()));

        // The template placed again makes no maid in his box, and one in a box of a player without a claim.
        StructureTemplate template = server.getStructureManager().getOrCreate(HIDDEN_RETREAT);
        // Placed again at the owner's corner: the owner now holds a claim, so the count stays at
        // 1, the reloaded maid.
        template.placeInWorld(retreat, corner, new StructurePlaceSettings(), 2);
        assertEquals(1, maids(retreat).size());
        // Region 1 searches chunks x 16..31, so this start is a different structure from the
        // first.
        BoundingBox other = hiddenRetreat(retreat, 1);
        BlockPos otherCorner = new BlockPos(other.minX(), other.minY(), other.minZ());
        HiddenRetreatMaidRegistry.bindStructure(retreat, otherCorner, newcomer.getUUID());
        template.placeInWorld(retreat, otherCorner, new StructurePlaceSettings(), 2);
        // Newcomer has no claim, so this placement adds a second maid.
        assertEquals(2, maids(retreat).size());
    }

    /**
     * The isAlive filter leaves out the discarded original, which may still be listed.
     */
    private static List<Entity> maids(ServerLevel level) {
        return level.getEntities().stream().filter(entity -> entity instanceof EntityMaid && entity.isAlive()).toList();
    }

    // The shipped structure's start in the given region of its set's spread.
    private static BoundingBox hiddenRetreat(ServerLevel retreat, int region) {
        // Scans chunks x from region × 16 to region × 16 + 15 and z 0..15, returning the first
        // chunk the set's placement marks for a start.
        StructureSet set = server.registryAccess().registryOrThrow(Registries.STRUCTURE_SET).get(HIDDEN_RETREAT);
        Structure structure = server.registryAccess().registryOrThrow(Registries.STRUCTURE).get(HIDDEN_RETREAT);
        ChunkGeneratorStructureState state = retreat.getChunkSource().getGeneratorState();
        for (int x = region * 16; x < region * 16 + 16; x++) {
            for (int z = 0; z < 16; z++) {
                if (set.placement().isStructureChunk(state, x, z)) {
                    // STRUCTURE_STARTS is enough to hold the start and its bounding box; no blocks
                    // are placed yet.
                    StructureStart start = retreat.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS, true).getAllStarts().get(structure);
                    assertTrue(start.isValid());
                    return start.getBoundingBox();
                }
            }
        }
        // Reached only when no chunk in the 16 × 16 window is a placement chunk.
        throw new AssertionError("No hidden retreat in region " + region);
    }
}
