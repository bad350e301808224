/*
 * Gathers, on each data reload, preset effect lists for maids saved in this mod's structure
 * templates and serves them by origin Source through find. Each reload registers a fresh listener;
 * m_5944_ reads every matching template and builds an immutable map, which the reload hands to
 * m_5787_ to swap into the shared static field. Stopping the server empties the map, so presets
 * never carry over to the next server.
 */
package com.github.pelriria.maidspell.compat.touhou_little_maid;

import com.github.pelriria.maidspell.MaidSpellMod;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "touhou_little_maid_spell")
public final class MaidOriginPresetReloadListener extends SimplePreparableReloadListener<Map<String, ListTag>> {
    /**
     * Always an immutable map replaced whole, never mutated; volatile so a swap made by m_5787_ or
     * stop is seen by readers on other threads.
     */
    private static volatile Map<String, ListTag> presets = Map.of();

    @Nullable
    static ListTag find(String source) {
        // Null when no template named this source, or when templates disagreed and the source was
        // dropped.
        return presets.get(source);
    }

    @SubscribeEvent
    public static void addListener(AddReloadListenerEvent event) {
        event.addListener(new MaidOriginPresetReloadListener());
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        presets = Map.of();
    }

    @Override
    protected Map<String, ListTag> m_5944_(ResourceManager resources, ProfilerFiller profiler) {
        Map<String, ListTag> result = new HashMap<>();
        Set<String> ambiguous = new HashSet<>();
        // Keeps only resources under "structures" in the touhou_little_maid_spell namespace whose
        // path ends in .nbt.
        resources.m_214159_("structures", id -> "touhou_little_maid_spell".equals(id.m_135827_()) && id.m_135815_().endsWith(".nbt"))
                .forEach((id, resource) -> {
                    try (InputStream input = resource.m_215507_()) {
                        CompoundTag template = NbtIo.m_128939_(input);
                        for (Tag element : template.m_128437_("entities", Tag.TAG_COMPOUND)) {
                            CompoundTag maid = ((CompoundTag) element).m_128469_("nbt");
                            // Template entities other than maids are skipped.
                            if (!"touhou_little_maid:maid".equals(maid.m_128461_("id"))) {
                                continue;
                            }
                            String source = MaidOriginData.getOrigin(maid).m_128461_("Source");
                            // A maid without a Source cannot be keyed, so it adds nothing.
                            if (source.isEmpty()) {
                                continue;
                            }
                            ListTag effects = MaidOriginData.collectPresetEffects(maid.m_128437_("ActiveEffects", Tag.TAG_COMPOUND));
                            if (!mergeSource(result, source, effects)) {
                                ambiguous.add(source);
                            }
                        }
                    } catch (IOException exception) {
                        // A template that cannot be read is logged and skipped; the remaining
                        // templates still load.
                        MaidSpellMod.LOGGER.warn("Cannot read structure maid presets from {}", id, exception);
                    }
                });
        // Sources whose templates disagree on their presets are dropped entirely.
        ambiguous.forEach(result::remove);
        // Immutable copy, so the map published by m_5787_ cannot change under readers of find.
        return Map.copyOf(result);
    }

    /**
     * The first list for a source is kept; a later list agrees if it holds the same tags as a set,
     * ignoring order and duplicates, e.g. [a,b] then [b,a,a] agree, while [a] then [a,b] return
     * false and mark the source ambiguous.
     */
    static boolean mergeSource(Map<String, ListTag> result, String source, ListTag effects) {
        ListTag previous = result.putIfAbsent(source, effects);
        return previous == null || new HashSet<>(previous).equals(new HashSet<>(effects));
    }

    @Override
    protected void m_5787_(Map<String, ListTag> loaded, ResourceManager resources, ProfilerFiller profiler) {
        presets = loaded;
    }
}
