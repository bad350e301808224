/*
 * Builds the mod at construction. It migrates old config files, registers four COMMON config specs
 * under a touhou_little_maid_spell folder, then attaches deferred registers and lifecycle
 * listeners to the mod bus and gameplay handlers to the game event bus. Config values reach
 * gameplay through onConfigLoad, which finds the spec of each loading or reloading file by
 * reference and runs that category's load to fill the shared static Config fields. Goety items are
 * registered only when Goety is present.
 */
package com.github.pelriria.maidspell;

import com.github.pelriria.maidspell.compat.goety.GoetyCompatItems;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.WinefoxNonLethalGuard;
import com.github.pelriria.maidspell.compat.irons_spellbooks.event.WinefoxCounterspellGuard;
import com.github.pelriria.maidspell.compat.irons_spellbooks.event.WinefoxMovementGuardEvents;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.pelriria.maidspell.compat.touhou_little_maid.TlmModelPackInstaller;
import com.github.pelriria.maidspell.effect.MaidSpellEffects;
import com.github.pelriria.maidspell.effect.StaranchorStunEffect;
import com.github.pelriria.maidspell.event.StaranchorPearlEvents;
import com.github.pelriria.maidspell.item.MaidSpellItems;
import com.github.pelriria.maidspell.loot.OptionalModLootItem;
import com.github.pelriria.maidspell.particle.MaidSpellParticles;
import com.github.pelriria.maidspell.sound.MaidSpellSounds;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.pelriria.maidspell.task.SpellCombatMeleeTask;
import com.github.pelriria.maidspell.utils.FriendlyDamageHealthGuard;
import com.github.pelriria.maidspell.worldgen.MaidSpellStructurePieceTypes;
import com.github.pelriria.maidspell.worldgen.MaidSpellStructurePlacements;
import com.github.pelriria.maidspell.worldgen.MaidSpellStructures;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Entry point of touhou_little_maid_spell: migrates legacy configs, registers the category configs
 * and attaches the mod's registers and listeners.
 */
@Mod(MaidSpellMod.MOD_ID)
public final class MaidSpellMod {
    /**
     * Also names the config folder, so combat settings live in
     * touhou_little_maid_spell/combat.toml. The renderer subscriber repeats this string as its
     * modid, so both must change together.
     */
    public static final String MOD_ID = "touhou_little_maid_spell";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MaidSpellMod(IEventBus modBus) {
        // The migration writes the category files these specs are registered under, so it runs first.
        ConfigMigration.migrate();
        ModLoadingContext context = ModLoadingContext.get();
        // Each category has its own file. onConfigLoad matches events against these same SPEC
        // objects, so a spec registered here but not matched there never reaches Config.
        context.registerConfig(ModConfig.Type.COMMON, ConfigCombat.SPEC, MOD_ID + "/combat.toml");
        context.registerConfig(ModConfig.Type.COMMON, ConfigRetreat.SPEC, MOD_ID + "/retreat.toml");
        context.registerConfig(ModConfig.Type.COMMON, ConfigCompat.SPEC, MOD_ID + "/compat.toml");
        // The Winefox spec is saved as boss.toml, not under its own name.
        context.registerConfig(ModConfig.Type.COMMON, ConfigWinefox.SPEC, MOD_ID + "/boss.toml");
        // The deferred registers are attached to the mod bus so their entries are created during
        // the registry phase.
        IronsSpellbooksCompatSpells.SPELLS.register(modBus);
        IronsSpellbooksCompatEntities.ENTITIES.register(modBus);
        MaidSpellSounds.SOUNDS.register(modBus);
        // Supplies attribute sets for the entity types registered just above.
        modBus.addListener(IronsSpellbooksCompatEntities::registerAttributes);
        // Registering a class subscribes its static @SubscribeEvent methods to the game bus.
        MinecraftForge.EVENT_BUS.register(WinefoxCounterspellGuard.class);
        MinecraftForge.EVENT_BUS.register(WinefoxMovementGuardEvents.class);
        MinecraftForge.EVENT_BUS.register(WinefoxNonLethalGuard.class);
        // The virtual wand is a Goety wand, so it exists only beside Goety.
        if (ModList.get().isLoaded("goety")) {
            GoetyCompatItems.register(modBus);
        }
        // Every mod has added its listeners by setup, so the providers are collected then.
        modBus.addListener((FMLCommonSetupEvent event) -> SpellBookManager.registerProviders());
        modBus.addListener(MaidSpellMod::onConfigLoad);
        MaidSpellStructures.STRUCTURE_TYPES.register(modBus);
        MaidSpellStructurePieceTypes.PIECE_TYPES.register(modBus);
        MaidSpellStructurePlacements.STRUCTURE_PLACEMENTS.register(modBus);
        OptionalModLootItem.TYPES.register(modBus);
        MaidSpellItems.ITEMS.register(modBus);
        MaidSpellEffects.EFFECTS.register(modBus);
        MaidSpellParticles.PARTICLES.register(modBus);
        // Runs after each server tick finishes and passes the server to the health guard.
        MinecraftForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> FriendlyDamageHealthGuard.onServerTickEnd(event.getServer()));
        // The event type each method-reference listener receives is taken from the method's
        // parameter.
        MinecraftForge.EVENT_BUS.addListener(SpellBookManager::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(SpellCombatMeleeTask::onLivingHurt);
        MinecraftForge.EVENT_BUS.register(StaranchorStunEffect.class);
        MinecraftForge.EVENT_BUS.register(StaranchorPearlEvents.class);
        LOGGER.info("Maid spell mod constructed");
    }

    // Loading and Reloading both reach this listener; each spec copies its own values into Config.
    private static void onConfigLoad(ModConfigEvent event) {
        // Each SPEC is a single static instance, so == picks the category whose file fired. An
        // event whose spec matches none of the four changes nothing.
        ForgeConfigSpec spec = event.getConfig().getSpec();
        if (spec == ConfigCombat.SPEC) {
            ConfigCombat.load();
        } else if (spec == ConfigRetreat.SPEC) {
            ConfigRetreat.load();
        } else if (spec == ConfigCompat.SPEC) {
            ConfigCompat.load();
            // The pack goes in on launch only, not again when the file is edited later.
            if (event instanceof ModConfigEvent.Loading && Config.autoInstallTlmModelPack) {
                TlmModelPackInstaller.install();
            }
        } else if (spec == ConfigWinefox.SPEC) {
            ConfigWinefox.load();
        }
    }
}
