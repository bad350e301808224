/*
 * Builds a data pack in the temporary game directory before boot, fixes the level seed at 8, and
 * then checks world generation of the mod's structure, placement and loot types against it. The
 * pack has two templates written as NBT, one template pool, six optional_mod_template structures
 * (all starting from the hut pool), six structure sets, two structure tags and three loot tables.
 * Tests scan the chunks within RADIUS of the origin for starts. They check that a hut stands on
 * filled ground, that an absent required mod places nothing while an absent fallback mod swaps
 * templates, that exclusion and garden spacing hold, that tagged structures escape basalt features
 * and carvers, and that optional loot drops only items of loaded mods.
 */
package com.github.pelriria.maidspell.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.storage.loot.LootContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** World-gen of a data pack an operator installs: structures, sets, tags and loot tables naming the mod's types. */
class WorldGenTest {
    /**
     * Chunks −10 to 10 on both axes: 21 × 21 = 441 chunks per scan.
     */
    private static final int RADIUS = 10;

    @TempDir
    static Path gameDir;
    static MinecraftServer server;
    static ServerLevel overworld;

    @BeforeAll
    static void boot() throws IOException {
        // A 5×2×5 hut: 25 oak plank cells fill the whole floor at y 0, and one stone block sits at
        // (2,1,2) above it.
        template("hut", "{'size':[5,2,5],'palette':[{'Name':'minecraft:oak_planks'},{'Name':'minecraft:stone'}],'blocks':["
                + "{'pos':[2,1,2],'state':1}" + ",{'pos':[%d,0,%d],'state':0}".repeat(25).formatted(cells()) + "]}");
        template("small", "{'size':[3,1,3],'palette':[{'Name':'minecraft:blackstone'}],'blocks':[{'pos':[1,0,1],'state':0}]}");
        pack("wgtest/worldgen/template_pool/hut", "{'elements':[{'weight':1,'element':{'element_type':'minecraft:single_pool_element',"
                + "'location':'wgtest:hut','projection':'rigid'}}]}");
        // Every structure uses the hut pool. The fields differ only in required mod, fallback and
        // nether flag.
        structure("wgtest", "hut", "'required_mod':'touhou_little_maid'");
        structure("wgtest", "ghost", "'required_mod':'absent_mod'");
        // The fallback names absent_mod and the small template; tests expect the 3×1×3 small
        // template in place of the hut.
        structure("wgtest", "fallback_hut", "'required_mod':'touhou_little_maid','fallback':{'mod':'absent_mod','template':'wgtest:small'}");
        structure("wgtest", "nether_hut", "'required_mod':'minecraft','nether':true");
        structure("wgtest", "exclusive_hut", "'required_mod':'minecraft'");
        // The sets that follow give each structure its own salt. The exclusive set must keep 2
        // chunks from the huts set, and the gardens' spacing of 2 makes many garden attempts fall
        // in the scan.
        structure("touhou_little_maid_spell", "starfall_garden", "'required_mod':'minecraft'");
        set("huts", "wgtest:hut", "'type':'minecraft:random_spread','spacing':6,'separation':2,'salt':1");
        set("ghosts", "wgtest:ghost", "'type':'minecraft:random_spread','spacing':6,'separation':1,'salt':2");
        set("fallbacks", "wgtest:fallback_hut", "'type':'minecraft:random_spread','spacing':6,'separation':2,'salt':3");
        set("nether_huts", "wgtest:nether_hut", "'type':'minecraft:random_spread','spacing':6,'separation':1,'salt':4");
        set("exclusive", "wgtest:exclusive_hut", "'type':'touhou_little_maid_spell:multi_exclusion_spread','spacing':4,'separation':1,"
                + "'salt':5,'exclusion_zones':[{'other_set':'wgtest:huts','chunk_count':2}]");
        set("gardens", "touhou_little_maid_spell:starfall_garden", "'type':'minecraft:random_spread','spacing':2,'separation':1,'salt':6");
        // Tagging the hut as no_carvers is what carversLeaveTaggedStructureUntouched relies on.
        pack("touhou_little_maid_spell/tags/worldgen/structure/no_carvers", "{'values':['wgtest:hut']}");
        // Tagging the nether hut as no_terrain_features is what the basalt test relies on.
        pack("touhou_little_maid_spell/tags/worldgen/structure/no_terrain_features", "{'values':['wgtest:nether_hut']}");
        pack("wgtest/loot_tables/present", loot("{'type':'touhou_little_maid_spell:optional_mod_item','name':'minecraft:dirt'}"));
        // The absent item gets weight 1000 against dirt's 1, yet every roll must give dirt, so the
        // absent entry has to be dropped from the choice and not just given a low weight.
        pack("wgtest/loot_tables/mixed", loot("{'type':'touhou_little_maid_spell:optional_mod_item','name':'absent_mod:gem','weight':1000},"
                + "{'type':'touhou_little_maid_spell:optional_mod_item','name':'minecraft:dirt'}"));
        pack("wgtest/loot_tables/absent", loot("{'type':'touhou_little_maid_spell:optional_mod_item','name':'absent_mod:gem'}"));
        // A fixed seed keeps placement the same on every run, and the scans rely on finding
        // starts.
        Files.writeString(gameDir.resolve("server.properties"), "level-seed=8");
        server = TestHost.boot(gameDir);
        overworld = server.getLevel(Level.OVERWORLD);
    }

    /**
     * Gives the 50 numbers for the 25 "%d,0,%d" slots as (i / 5, i % 5) pairs; e.g. i = 7 gives
     * (1, 2), and all 25 cover the 5×5 floor.
     */
    private static Object[] cells() {
        List<Object> cells = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            cells.add(i / 5);
            cells.add(i % 5);
        }
        return cells.toArray();
    }

    private static void pack(String path, String json) throws IOException {
        Path file = gameDir.resolve("world/datapacks/wgtest/data/" + path + ".json");
        Files.createDirectories(file.getParent());
        // Single quotes become double quotes, so the JSON can be written in Java strings without
        // escaping.
        Files.writeString(file, json.replace('\'', '"'));
    }

    // A template as the game stores it: the JSON's objects, lists, names and whole numbers as compressed NBT.
    private static void template(String name, String json) throws IOException {
        Path file = gameDir.resolve("world/datapacks/wgtest/data/wgtest/structures/" + name + ".nbt");
        Files.createDirectories(file.getParent());
        NbtIo.writeCompressed((CompoundTag) nbt(JsonParser.parseString(json.replace('\'', '"'))), file);
    }

    /**
     * Arrays become list tags, bare numbers become int tags, and objects become compound tags. A
     * string is kept only as an object's value, as a string tag, and any other primitive is read
     * as an int.
     */
    private static Tag nbt(JsonElement json) {
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(nbt(element)));
            return list;
        }
        if (json.isJsonPrimitive()) {
            return IntTag.valueOf(json.getAsInt());
        }
        CompoundTag tag = new CompoundTag();
        json.getAsJsonObject().entrySet().forEach(entry -> {
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                tag.putString(entry.getKey(), entry.getValue().getAsString());
            } else {
                tag.put(entry.getKey(), nbt(entry.getValue()));
            }
        });
        return tag;
    }

    private static void structure(String namespace, String name, String fields) throws IOException {
        // Every structure starts from the hut pool, whatever its other fields say.
        pack(namespace + "/worldgen/structure/" + name, "{'type':'touhou_little_maid_spell:optional_mod_template','start_pool':'wgtest:hut',"
                + fields + "}");
    }

    private static void set(String name, String structure, String placement) throws IOException {
        // Each set holds its one structure at weight 1.
        pack("wgtest/worldgen/structure_set/" + name, "{'structures':[{'structure':'" + structure + "','weight':1}],'placement':{"
                + placement + "}}");
    }

    private static String loot(String entries) {
        return "{'pools':[{'rolls':1,'entries':[" + entries + "]}]}";
    }

    private static Structure structure(String id) {
        return server.registryAccess().registryOrThrow(Registries.STRUCTURE).get(ResourceLocation.parse(id));
    }

    private static StructureSet set(String id) {
        return server.registryAccess().registryOrThrow(Registries.STRUCTURE_SET).get(ResourceLocation.parse(id));
    }

    private static List<StructureStart> starts(ServerLevel level, String id) {
        List<StructureStart> starts = new ArrayList<>();
        forChunks((x, z) -> {
            // Generates the chunk up to structure starts and looks up the start of this structure.
            StructureStart start = level.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS, true).getAllStarts().get(structure(id));
            // add always returns true, so each valid start both counts and is collected.
            return start != null && start.isValid() && starts.add(start);
        });
        return starts;
    }

    private static int forChunks(BiPredicate<Integer, Integer> test) {
        int count = 0;
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                // Adds one for each of the 441 chunks where the test holds.
                count += test.test(x, z) ? 1 : 0;
            }
        }
        return count;
    }

    private static ChunkGeneratorStructureState state(ServerLevel level) {
        return level.getChunkSource().getGeneratorState();
    }

    private static BlockState original(ServerLevel level, BlockPos pos) {
        // Reads the noise terrain's block at pos, before carvers, features and structures change
        // it.
        NoiseColumn column = level.getChunkSource().getGenerator().getBaseColumn(pos.getX(), pos.getZ(), level,
                level.getChunkSource().randomState());
        return column.getBlock(pos.getY());
    }

    /** Generates the chunks a box and its margin reach and counts blocks matching the test inside and outside the margin. */
    private static int[] count(ServerLevel level, BoundingBox box, int margin, int below, BiPredicate<BlockPos, BlockState> test) {
        int[] counts = new int[2];
        // The scan reaches 16 blocks past the box on each side, 12 below it and 8 above it.
        // Guarded means within the margin horizontally and no lower than minY − below. For
        // example, with minY 64 and below 4, guarded blocks start at y 60. Index 0 counts guarded
        // matches and index 1 the rest.
        for (int x = box.minX() - 16; x <= box.maxX() + 16; x++) {
            for (int z = box.minZ() - 16; z <= box.maxZ() + 16; z++) {
                for (int y = box.minY() - 12; y <= box.maxY() + 8; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean guarded = y >= box.minY() - below && x >= box.minX() - margin && x <= box.maxX() + margin
                            && z >= box.minZ() - margin && z <= box.maxZ() + margin;
                    counts[guarded ? 0 : 1] += test.test(pos, level.getBlockState(pos)) ? 1 : 0;
                }
            }
        }
        return counts;
    }

    @Test
    void structureOfLoadedModStandsOnGroundFilledDownToIt() {
        int filledColumns = 0;
        for (StructureStart start : starts(overworld, "wgtest:hut")) {
            // Chunks holding more than one start are skipped, since another structure's pieces
            // could stand in or over the columns checked.
            if (overworld.getChunk(start.getChunkPos().x, start.getChunkPos().z).getAllStarts().size() > 1) {
                continue;
            }
            BoundingBox box = start.getBoundingBox();
            // A height of 2 matches the hut template.
            assertEquals(2, box.getYSpan());
            for (int x = box.minX(); x <= box.maxX(); x++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    BlockPos base = new BlockPos(x, box.minY(), z);
                    assertTrue(overworld.getBlockState(base).is(Blocks.OAK_PLANKS), base.toString());
                    int ground = base.getY() - 1;
                    // Walks down from under the floor until the noise terrain is solid; that is
                    // the ground before the hut was placed.
                    while (!original(overworld, new BlockPos(x, ground, z)).isSolid()) {
                        ground--;
                    }
                    // Every block between the floor and the original ground must now be solid: the
                    // gap was filled.
                    for (int y = base.getY() - 1; y > ground; y--) {
                        assertTrue(overworld.getBlockState(new BlockPos(x, y, z)).isSolid(), "gap under " + base + " at " + y);
                    }
                    // A column counts as filled only where the ground lay more than one block
                    // below the floor.
                    filledColumns += ground < base.getY() - 1 ? 1 : 0;
                }
            }
        }
        assertTrue(filledColumns > 0);
    }

    @Test
    void absentRequiredModPlacesNothingAndAbsentFallbackModTakesTheFallbackTemplate() {
        StructureSet ghosts = set("wgtest:ghosts");
        // The ghosts set does pick chunks, so the lack of ghost starts comes from the absent
        // required mod, not from placement.
        assertTrue(forChunks((x, z) -> ghosts.placement().isStructureChunk(state(overworld), x, z)) > 0);
        assertTrue(starts(overworld, "wgtest:ghost").isEmpty());
        List<StructureStart> fallbacks = starts(overworld, "wgtest:fallback_hut");
        assertFalse(fallbacks.isEmpty());
        for (StructureStart start : fallbacks) {
            // Width 3 and height 1 are the small template's size, not the hut's 5 × 2.
            assertEquals(3, start.getBoundingBox().maxX() - start.getBoundingBox().minX() + 1);
            assertEquals(1, start.getBoundingBox().getYSpan());
        }
    }

    @Test
    void multiExclusionSpreadKeepsItsDistanceFromTheNamedSets() {
        ChunkGeneratorStructureState state = state(overworld);
        StructureSet huts = set("wgtest:huts");
        List<StructureStart> starts = starts(overworld, "wgtest:exclusive_hut");
        assertFalse(starts.isEmpty());
        for (StructureStart start : starts) {
            ChunkPos pos = start.getChunkPos();
            // A range of 2 matches the set's chunk_count of 2.
            assertFalse(state.hasStructureChunkInRange(Holder.direct(huts), pos.x, pos.z, 2), pos.toString());
        }
        // A plain random spread with the same spacing, separation and salt picks a chunk the
        // exclusive set refuses, which shows the exclusion zones removed attempts.
        RandomSpreadStructurePlacement spread = new RandomSpreadStructurePlacement(4, 1, 5);
        assertTrue(forChunks((x, z) -> spread.isStructureChunk(state, x, z) && !set("wgtest:exclusive").placement().isStructureChunk(state, x, z)) > 0);
    }

    @Test
    void gardenAttemptNextToAnotherStructureIsRefused() {
        ChunkGeneratorStructureState state = state(overworld);
        List<StructureStart> gardens = starts(overworld, "touhou_little_maid_spell:starfall_garden");
        assertFalse(gardens.isEmpty());
        // True where any set other than gardens has a structure chunk within 1 chunk.
        BiPredicate<Integer, Integer> nearOther = (x, z) -> state.possibleStructureSets().stream()
                .filter(set -> set.value() != set("wgtest:gardens")).anyMatch(set -> state.hasStructureChunkInRange(set, x, z, 1));
        for (StructureStart garden : gardens) {
            assertFalse(nearOther.test(garden.getChunkPos().x, garden.getChunkPos().z), garden.getChunkPos().toString());
        }
        // Some garden attempts do fall next to other sets, so the absence of gardens there shows
        // they were refused.
        assertTrue(forChunks((x, z) -> set("wgtest:gardens").placement().isStructureChunk(state, x, z) && nearOther.test(x, z)) > 0);
    }

    @Test
    void basaltColumnsAndDeltasLeaveTaggedStructureUntouched() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        // Uses the first nether hut found, with a 2-block margin and 1 block below.
        BoundingBox box = starts(nether, "wgtest:nether_hut").get(0).getBoundingBox();
        int[] features = count(nether, box, 2, 1, (pos, state) -> state.is(Blocks.BASALT) || state.is(Blocks.MAGMA_BLOCK));
        assertEquals(0, features[0]);
        // Basalt or magma outside the guard shows the features did generate nearby.
        assertTrue(features[1] > 0);
    }

    @Test
    void carversLeaveTaggedStructureUntouched() {
        BoundingBox box = starts(overworld, "wgtest:hut").get(0).getBoundingBox();
        // A carved block is air now where the noise terrain was solid.
        int[] carved = count(overworld, box, 2, 4, (pos, state) -> state.isAir() && original(overworld, pos).isSolid());
        assertEquals(0, carved[0]);
        assertTrue(carved[1] > 0);
    }

    @Test
    void lootEntryDropsItemsOfLoadedModsOnly() {
        // A seeded random makes the rolls the same on every run.
        LootContext context = new LootContext(RandomSource.create(1));
        Item dirt = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("dirt"));
        assertEquals(List.of(dirt), drops("wgtest:present", context));
        for (int roll = 0; roll < 20; roll++) {
            // Twenty rolls of the mixed table must all give dirt.
            assertEquals(List.of(dirt), drops("wgtest:mixed", context));
        }
        assertTrue(drops("wgtest:absent", context).isEmpty());
    }

    private static List<Item> drops(String table, LootContext context) {
        return server.getLootData().getLootTable(ResourceLocation.parse(table)).getRandomItems(context).stream()
                .map(ItemStack::getItem).toList();
    }
}
