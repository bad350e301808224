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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Private dimensions off: one retreat for everybody, with a Retreat structure bound to each player.
 */
class SharedRetreatTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        Files.writeString(config.resolve("retreat.toml"), "[retreat_dimension]\nenablePrivateDimensions = false\n");
        server = TestHost.boot(gameDir);
    }

    private static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(server.overworld());
        server.overworld().addFreshEntity(player);
        return player;
    }

    @Test
    void everyPlayerSharesOneRetreatAndSearchesItOnce() {
        ServerPlayer first = player();
        ServerPlayer second = player();
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(first);
        assertEquals(TheRetreatDimension.getSharedRetreatDimension(), retreat.dimension());
        assertSame(retreat, TheRetreatDimension.getOrCreateRetreat(second));
        assertNull(server.getLevel(TheRetreatDimension.getPrivateRetreatDimension(first.getUUID())));
        assertTrue(TheRetreatDimension.tryUseSharedSearch(first));
        assertFalse(TheRetreatDimension.tryUseSharedSearch(first));
        assertTrue(TheRetreatDimension.tryUseSharedSearch(second));
    }

    @Test
    void aRetreatStructureIsBoundToItsFirstOwnerWhoGetsOneTemplateMaid() {
        ServerPlayer owner = player();
        ServerPlayer later = player();
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(owner);
        // World generation placed a Retreat structure starting in chunk (2, 3).
        Structure hiddenRetreat = new Structure() {
        };
        server.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .register(ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", "hidden_retreat"), hiddenRetreat);
        StructurePiece piece = new StructurePiece(null, 0, new BoundingBox(32, 60, 48, 50, 75, 70)) {
        };
        retreat.getChunk(2, 3, ChunkStatus.STRUCTURE_STARTS, true).setStartForStructure(hiddenRetreat,
                new StructureStart(hiddenRetreat, new ChunkPos(2, 3), 0, new PiecesContainer(List.of(piece))));

        BlockPos located = new BlockPos(40, 64, 55);
        HiddenRetreatMaidRegistry.bindStructure(retreat, located, owner.getUUID());
        HiddenRetreatMaidRegistry.bindStructure(retreat, located, later.getUUID());

        BlockPos inBox = new BlockPos(45, 62, 60);
        assertEquals(owner.getUUID(), HiddenRetreatMaidRegistry.get(server).ownerAt(retreat.dimension().location(), inBox));
        CompoundTag template = hiddenRetreatMaidTemplate();
        EntityMaid maid = assertInstanceOf(EntityMaid.class, HiddenRetreatMaidRegistry.createTemplateMaid(retreat, template, inBox).orElseThrow());
        // Placed for the box's owner, her joining claims him; a second maid for him is not made.
        maid.tame(owner);
        retreat.addFreshEntity(maid);
        server.tickServer();
        assertTrue(HiddenRetreatMaidRegistry.get(server).hasClaim(owner.getUUID()));
        assertTrue(HiddenRetreatMaidRegistry.createTemplateMaid(retreat, template, inBox).isEmpty());
        // Outside every bound box nobody owns the spawn, so the maid is made as usual.
        assertTrue(HiddenRetreatMaidRegistry.createTemplateMaid(retreat, template, new BlockPos(0, 64, 0)).isPresent());
    }

    // A maid as the mod's Retreat template stores her: her origin record in her persistent data.
    static CompoundTag hiddenRetreatMaidTemplate() {
        EntityMaid maid = new EntityMaid(EntityMaid.TYPE, server.overworld());
        CompoundTag origin = new CompoundTag();
        origin.putString("Source", "touhou_little_maid_spell:hidden_retreat");
        maid.getPersistentData().put("MaidSpellOrigin", origin);
        CompoundTag tag = maid.saveWithoutId(new CompoundTag());
        tag.putString("id", "touhou_little_maid:maid");
        return tag;
    }
}
