/*
 * Tests the hidden-retreat maid registry and the origin presets on a booted server whose world
 * carries a data pack of maid templates written in boot. The helpers build entity NBT in the shape
 * the templates hold: an entity id, a MaidSpellOrigin source under ForgeData and a list of active
 * effects. The tests check how presets from agreeing and disagreeing templates resolve, that a
 * private retreat's owner can get only one hidden-retreat maid from a template, and that the
 * maidspell_retreat_maid command reads and resets a claim for operators only.
 */
package com.github.pelriria.maidspell.compat.touhou_little_maid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.dimension.TheRetreatDimension;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hidden-retreat maids in private retreats, the presets read from structure files, and the
 * operators' command over the claims.
 */
class HiddenRetreatMaidRegistryTest {
    /**
     * Origin source that marks a template maid as the hidden-retreat maid.
     */
    private static final String HIDDEN_RETREAT = "touhou_little_maid_spell:hidden_retreat";

    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        // A data pack with four structure templates of the mod.
        Path structures = Files.createDirectories(gameDir.resolve("world/datapacks/presets/data/touhou_little_maid_spell/structures/retreat"));
        // The two garden templates share a source but list different effects, and the first also
        // holds a pig with that source; the two shrine templates share a source and list different
        // effects.
        writeTemplate(structures.resolve("garden.nbt"), maid("test:garden", effect(1, -1), effect(2, 600)), pig());
        writeTemplate(structures.resolve("garden_annex.nbt"), maid("test:garden", effect(1, -1), effect(1, -1)));
        writeTemplate(structures.resolve("shrine.nbt"), maid("test:shrine", effect(1, -1)));
        writeTemplate(structures.resolve("shrine_ruin.nbt"), maid("test:shrine", effect(3, -1)));
        server = TestHost.boot(gameDir);
    }

    /**
     * One active-effect entry, with Id and Duration stored as ints.
     */
    private static CompoundTag effect(int id, int duration) {
        CompoundTag effect = new CompoundTag();
        effect.putInt("Id", id);
        effect.putInt("Duration", duration);
        return effect;
    }

    /**
     * Also used for the template and imported maids in the tests; with no effects given the list
     * is empty.
     */
    private static CompoundTag maid(String source, CompoundTag... effects) {
        CompoundTag origin = new CompoundTag();
        origin.putString("Source", source);
        CompoundTag forgeData = new CompoundTag();
        forgeData.put("MaidSpellOrigin", origin);
        CompoundTag maid = new CompoundTag();
        maid.putString("id", "touhou_little_maid:maid");
        maid.put("ForgeData", forgeData);
        ListTag active = new ListTag();
        active.addAll(List.of(effects));
        maid.put("ActiveEffects", active);
        return maid;
    }

    private static CompoundTag pig() {
        // A non-maid entity carrying a garden origin, built from the maid shape with its id
        // swapped.
        CompoundTag pig = maid("test:garden", effect(9, -1));
        pig.putString("id", "minecraft:pig");
        return pig;
    }

    /**
     * Each entity's NBT goes into the template's entities list as the value of an nbt key, and the
     * whole tag is written gzip-compressed, as structure files are.
     */
    private static void writeTemplate(Path file, CompoundTag... entityNbts) throws Exception {
        ListTag entities = new ListTag();
        for (CompoundTag nbt : entityNbts) {
            CompoundTag entity = new CompoundTag();
            entity.put("nbt", nbt);
            entities.add(entity);
        }
        CompoundTag template = new CompoundTag();
        template.put("entities", entities);
        NbtIo.writeCompressed(template, file);
    }

    @Test
    void presetsAreReadFromTheStructureFilesAtReloadAndDisagreeingSourcesAreDropped() {
        // Garden resolves to just effect 1 with duration -1, though its files also list a 600-tick
        // effect 2, a repeat of effect 1 and the pig's effect 9; the shrine files name different
        // effects and resolve to null.
        ListTag garden = MaidOriginPresetReloadListener.find("test:garden");
        assertEquals(List.of(effect(1, -1)), garden);
        assertNull(MaidOriginPresetReloadListener.find("test:shrine"));
    }

    @Test
    void aPrivateRetreatsOwnerGetsOneHiddenRetreatMaid() {
        ServerPlayer owner = new ServerPlayer(server.overworld());
        server.overworld().addFreshEntity(owner);
        // Creates or fetches the owner's private retreat level.
        ServerLevel retreat = TheRetreatDimension.getOrCreateRetreat(owner);
        CompoundTag template = maid(HIDDEN_RETREAT);
        BlockPos pos = new BlockPos(8, 64, 8);
        // With a hidden-retreat source the template gives an EntityMaid; the test tames and adds
        // her itself.
        EntityMaid maid = assertInstanceOf(EntityMaid.class, HiddenRetreatMaidRegistry.createTemplateMaid(retreat, template, pos).orElseThrow());
        maid.tame(owner);
        retreat.addFreshEntity(maid);
        // One server tick lets the registry record the claim for the owner.
        server.tickServer();
        assertTrue(HiddenRetreatMaidRegistry.get(server).hasClaim(owner.getUUID()));
        // With the claim held, the same template yields no second maid.
        assertTrue(HiddenRetreatMaidRegistry.createTemplateMaid(retreat, template, pos).isEmpty());
    }

    @Test
    void operatorsReadAndResetAClaimAtTheConsole() {
        UUID player = UUID.randomUUID();
        // Registers a claim for a random UUID with no player behind it.
        assertTrue(HiddenRetreatMaidRegistry.registerImportedMaid(server, player, maid(HIDDEN_RETREAT)));
        List<Component> feedback = new ArrayList<>();
        // Permission level 4 for the console and 1 for the visitor; both feed the same list.
        CommandSourceStack console = new CommandSourceStack(server, 4, feedback::add);
        CommandSourceStack visitor = new CommandSourceStack(server, 1, feedback::add);
        var commands = server.getCommands();

        // Below operator level the command fails and returns 0.
        assertEquals(0, commands.performPrefixedCommand(visitor, "maidspell_retreat_maid reset " + player));
        // status returns 1 while a claim exists and 0 after reset.
        assertEquals(1, commands.performPrefixedCommand(console, "maidspell_retreat_maid status " + player));
        assertEquals(1, commands.performPrefixedCommand(console, "maidspell_retreat_maid reset " + player));
        assertEquals(0, commands.performPrefixedCommand(console, "maidspell_retreat_maid status " + player));
        assertFalse(HiddenRetreatMaidRegistry.get(server).hasClaim(player));
        // The first entry, from the visitor's refused call, is left out; the next three are the
        // console's replies in order, each with the UUID and a boolean.
        assertEquals(List.of(
                        Component.translatable("commands.touhou_little_maid_spell.retreat_maid.status", player.toString(), true),
                        Component.translatable("commands.touhou_little_maid_spell.retreat_maid.reset", player.toString(), true),
                        Component.translatable("commands.touhou_little_maid_spell.retreat_maid.status", player.toString(), false)),
                feedback.subList(1, 4));
    }
}
