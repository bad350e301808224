/*
 * Tests private retreats, the default mode, with a 30-day record retention set in config. Before
 * boot, a saved-data file is written holding two retreat records: one last visited 31 days ago and
 * one an hour ago. The tests check how private retreat levels are named and reused, and that boot
 * restores the recent record's level but not the stale one. They also check how three other mods
 * see retreats: Explorer's Compass names, an FTB Quests dimension task, and FTB Library's list of
 * known dimensions. The last test shows that the retreat refuses a monster spawn the overworld
 * allows.
 */
package com.github.pelriria.maidspell.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chaosthedude.explorerscompass.util.StructureUtils;
import com.github.pelriria.maidspell.TestHost;

import dev.ftb.mods.ftblibrary.util.KnownServerRegistries;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.DimensionTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Private retreats (the default), their records kept 30 days, and the other mods' views of them.
 */
class TheRetreatDimensionTest {
    /**
     * Random for each run. Both owners only ever appear in records written before boot, never as
     * joined players.
     */
    private static final UUID STALE = UUID.randomUUID();
    private static final UUID RECENT = UUID.randomUUID();

    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        // Records whose last visit is older than this many days are expected to be dropped at
        // start.
        Files.writeString(config.resolve("retreat.toml"), "[retreat_dimension]\nretreatRecordRetentionDays = 30\n");
        // Records a previous run left: one retreat unvisited for 31 days, one visited an hour ago.
        ListTag retreats = new ListTag();
        for (UUID owner : List.of(STALE, RECENT)) {
            CompoundTag retreat = new CompoundTag();
            retreat.putUUID("Owner", owner);
            // The L suffix matters: 31 × 86,400,000 = 2,678,400,000 ms, which is over int's
            // 2,147,483,647. The recent record is 3,600,000 ms old, one hour.
            retreat.putLong("LastVisit", System.currentTimeMillis() - (owner == STALE ? 31 * 86_400_000L : 3_600_000L));
            retreats.add(retreat);
        }
        // The records sit under a "data" compound inside the compressed NBT file, at the
        // world/data path the boot reads from.
        CompoundTag data = new CompoundTag();
        data.put("Retreats", retreats);
        CompoundTag file = new CompoundTag();
        file.put("data", data);
        Files.createDirectories(gameDir.resolve("world/data"));
        NbtIo.writeCompressed(file, gameDir.resolve("world/data/touhou_little_maid_spell_retreats.dat"));
        server = TestHost.boot(gameDir);
    }

    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        return player;
    }

    @Test
    void everyPlayerGetsTheirOwnRetreatAndRecordsPastTheRetentionAreDropped() {
        ServerPlayer first = player(server.overworld());
        ServerPlayer second = player(server.overworld());
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(first);
        // The private id is the mod namespace plus the_retreat_ plus the owner's UUID with dashes
        // turned into underscores; for example, 1234abcd-… becomes the_retreat_1234abcd_….
        assertEquals("touhou_little_maid_spell:the_retreat_" + first.getUUID().toString().replace('-', '_'),
                retreat.dimension().location().toString());
        assertSame(retreat, TheRetreatDimension.getOrCreateRetreat(first));
        assertNotSame(retreat, TheRetreatDimension.getOrCreateRetreat(second));
        // With private dimensions on, the shared retreat level is never created.
        assertNull(server.getLevel(TheRetreatDimension.getSharedRetreatDimension()));
        // The start made the recent record's level again and forgot the stale one.
        assertNotNull(server.getLevel(TheRetreatDimension.getPrivateRetreatDimension(RECENT)));
        assertNull(server.getLevel(TheRetreatDimension.getPrivateRetreatDimension(STALE)));
    }

    @Test
    void theCompassNamesPrivateRetreatsAlike() {
        ResourceLocation mine = TheRetreatDimension.getPrivateRetreatDimension(UUID.randomUUID()).location();
        // Any private retreat, whatever its UUID, shows under the same translated name.
        assertEquals(Component.translatable("dimension.touhou_little_maid_spell.independent_retreat").getString(),
                StructureUtils.getDimensionName(mine));
        // The shared retreat is named "The Retreat", and vanilla dimensions keep their usual
        // names.
        assertEquals("The Retreat", StructureUtils.getDimensionName(TheRetreatDimension.getSharedRetreatDimension().location()));
        assertEquals("The Nether", StructureUtils.getDimensionName(Level.NETHER.location()));
    }

    @Test
    void aTaskNamingTheSharedRetreatAcceptsAPlayerInAPrivateOne() {
        ServerPlayer inRetreat = player(server.overworld());
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(inRetreat);
        // Moves the player into his private retreat, so the task below sees a private dimension.
        inRetreat.teleportTo(retreat, 0.0, 64.0, 0.0, 0.0F, 0.0F);
        ServerPlayer outside = player(server.overworld());
        DimensionTask retreatTask = new DimensionTask(TheRetreatDimension.getSharedRetreatDimension());
        // A task naming the shared retreat accepts a player in a private retreat and rejects one
        // in the overworld. Tasks for other dimensions are judged as usual.
        assertTrue(retreatTask.canSubmit(new TeamData(), inRetreat));
        assertFalse(retreatTask.canSubmit(new TeamData(), outside));
        assertFalse(new DimensionTask(Level.NETHER).canSubmit(new TeamData(), inRetreat));
        assertTrue(new DimensionTask(Level.OVERWORLD).canSubmit(new TeamData(), outside));
    }

    @Test
    void theSharedRetreatIsAmongTheKnownDimensions() {
        // The dimension ids FTB Library knows on this server.
        List<ResourceLocation> dimensions = new KnownServerRegistries(server).dimensions;
        assertTrue(dimensions.contains(TheRetreatDimension.getSharedRetreatDimension().location()));
        // The list must already be in sorted order and free of duplicates.
        assertEquals(dimensions.stream().sorted().toList(), dimensions);
        assertEquals(dimensions.stream().distinct().toList(), dimensions);
    }

    @Test
    void onlyPeacefulMobsSpawnInTheRetreatByDefault() {
        // Anonymous Mob subclasses that differ only in MobCategory. The names "zombie" and "sheep"
        // are just labels.
        EntityType<Mob> zombie = EntityType.Builder.<Mob>of((type, level) -> new Mob(type, level) {
        }, MobCategory.MONSTER).build("zombie");
        EntityType<Mob> sheep = EntityType.Builder.<Mob>of((type, level) -> new Mob(type, level) {
        }, MobCategory.CREATURE).build("sheep");
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(player(server.overworld()));
        BlockPos pos = new BlockPos(3, 64, 3);
        // A MONSTER-category type is refused in the retreat even by a SPAWNER spawn, so spawn
        // returns null.
        assertNull(zombie.spawn(retreat, pos, MobSpawnType.SPAWNER));
        Mob lamb = sheep.spawn(retreat, pos, MobSpawnType.NATURAL);
        // The same monster type spawns in the overworld, so the refusal is the retreat's own rule.
        Mob walker = zombie.spawn(server.overworld(), pos, MobSpawnType.NATURAL);
        assertTrue(retreat.getEntities().contains(lamb));
        assertTrue(server.overworld().getEntities().contains(walker));
    }
}
