/*
 * Checks that the Stellar Endshore is placed once, at the anchor its seed picks, and not again on
 * a later start of the same world. The first server ticks once, finds the structure at
 * selectAnchor's position on end stone, and is stopped so its saved data is written. The saved
 * file must show an attempt and the anchor as a packed long. A second server then starts with the
 * same seed, and the test expects no structure at the anchor.
 */
package com.github.pelriria.maidspell.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StellarEndshoreSpawnTest {
    /**
     * The game directory is per test here, not static, because each run boots its own servers into
     * it.
     */
    @TempDir
    Path gameDir;

    private static ServerLevel startedEnd(MinecraftServer server) {
        // One server tick runs before the End is fetched, so the first tick's placement has
        // already happened.
        server.tickServer();
        return server.getLevel(Level.END);
    }

    private static boolean endshoreAt(ServerLevel end, BlockPos anchor) {
        Structure endshore = end.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .get(new ResourceLocation("touhou_little_maid_spell", "stellar_endshore"));
        // An invalid start means no Endshore covers the anchor.
        return end.structureManager().getStructureAt(anchor, endshore).isValid();
    }

    @Test
    void endshoreIsPlacedOnceAtTheSeedsAnchorAndNotOnTheNextStart() throws Exception {
        MinecraftServer first = TestHost.boot(gameDir);
        ServerLevel end = startedEnd(first);
        BlockPos anchor = StellarEndshoreFixedSpawn.selectAnchor(end.getSeed());
        assertTrue(endshoreAt(end, anchor));
        assertTrue(end.getBlockState(anchor).is(Blocks.END_STONE));
        // Stopping the server writes the saved data read from disk below.
        first.stopServer();
        CompoundTag saved = NbtIo.readCompressed(gameDir.resolve(
                "world/dimensions/minecraft/the_end/data/touhou_little_maid_spell_stellar_endshore_fixed.dat")).getCompound("data");
        assertTrue(saved.getBoolean("Attempted"));
        // Position must equal the anchor packed by BlockPos.asLong.
        assertEquals(anchor.asLong(), saved.getLong("Position"));

        MinecraftServer second = new MinecraftServer();
        second.startServer();
        ServerLevel again = startedEnd(second);
        // An equal seed means the second start picks the same anchor, so the missing structure
        // there comes from the saved attempt and not from a different position.
        assertEquals(end.getSeed(), again.getSeed());
        assertFalse(endshoreAt(again, anchor));
    }
}
