/*
 * Keeps an ordered map of bar providers keyed by ResourceLocation and, for a given maid, asks each
 * provider in registration order for an optional HUD bar, stopping once MAX_BARS bars are
 * gathered. Registration copies the map under the class lock and publishes the copy through a
 * volatile field, so collect reads one consistent snapshot without locking. A provider that throws
 * is skipped for that call and logged once per id. The stream codecs send the collected bars field
 * by field, with the list codec capped at MAX_BARS entries, and defaultLabel builds fallback text
 * for a bar.
 */
package com.github.pelriria.maidspell.item.bauble.enderPocket;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.api.EnderPocketBars;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Registration point for ender-pocket HUD bar providers, collecting at most
 * four bars per maid and encoding them for the network.
 */
public final class EnderPocketBarRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The map is replaced wholesale and never mutated in place, so any reference a reader holds
     * stays a stable snapshot; it starts as an empty immutable map.
     */
    private static volatile Map<ResourceLocation, EnderPocketBars.BarProvider> providers = Map.of();
    /**
     * Holds ids whose provider has thrown at least once, and only limits the warning to one per
     * id; such providers are still called on every later collect.
     */
    private static final Set<ResourceLocation> FAILED_PROVIDERS = ConcurrentHashMap.newKeySet();

    /**
     * The writer and reader must keep the same field order, or the buffer desyncs. Label and icon
     * go out as optionals, so a null becomes empty and decodes back to null.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EnderPocketBars.Bar> BAR_STREAM_CODEC =
            StreamCodec.of(
                    (buf, bar) -> {
                        buf.writeFloat(bar.current());
                        buf.writeFloat(bar.max());
                        buf.writeInt(bar.fillColor());
                        buf.writeBoolean(bar.showsLabel());
                        ByteBufCodecs.optional(ComponentSerialization.STREAM_CODEC).encode(buf, bar.label());
                        ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC).encode(buf, bar.icon());
                        ByteBufCodecs.VAR_INT.encode(buf, bar.width());
                        ByteBufCodecs.VAR_INT.encode(buf, bar.height());
                        ByteBufCodecs.VAR_INT.encode(buf, bar.iconSize());
                        buf.writeFloat(bar.textScale());
                    },
                    buf -> new EnderPocketBars.Bar(
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readInt(),
                            buf.readBoolean(),
                            ByteBufCodecs.optional(ComponentSerialization.STREAM_CODEC).decode(buf).orElse(null),
                            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC).decode(buf).orElse(null),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            buf.readFloat()));

    /**
     * Decoding a list longer than MAX_BARS fails, and collect never produces more than that.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<EnderPocketBars.Bar>> BAR_LIST_STREAM_CODEC =
            ByteBufCodecs.collection(ArrayList::new, BAR_STREAM_CODEC, EnderPocketBars.MAX_BARS);

    private EnderPocketBarRegistry() {
    }

    /**
     * Registering an id that already exists replaces its provider but keeps its original place in
     * the LinkedHashMap order. The lock stops two concurrent registrations from each copying the
     * old map and losing one entry.
     */
    public static synchronized void register(ResourceLocation id, EnderPocketBars.BarProvider provider) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(provider, "provider");
        Map<ResourceLocation, EnderPocketBars.BarProvider> next = new LinkedHashMap<>(providers);
        next.put(id, provider);
        providers = next;
    }

    public static List<EnderPocketBars.Bar> collect(EntityMaid maid) {
        // The volatile field is read once, so a concurrent register cannot swap the map
        // mid-iteration.
        Map<ResourceLocation, EnderPocketBars.BarProvider> snapshot = providers;
        if (snapshot.isEmpty()) {
            return List.of();
        }

        List<EnderPocketBars.Bar> bars = new ArrayList<>();
        for (Map.Entry<ResourceLocation, EnderPocketBars.BarProvider> entry : snapshot.entrySet()) {
            // The check runs before each provider call, so providers past the cap are never
            // invoked. With a cap of four and six providers where the first four each return a
            // bar, the fifth and sixth never run.
            if (bars.size() >= EnderPocketBars.MAX_BARS) {
                break;
            }
            try {
                Optional<EnderPocketBars.Bar> bar = entry.getValue().get(maid);
                // A provider returning a null Optional is treated the same as one returning an
                // empty Optional.
                if (bar != null) {
                    bar.ifPresent(bars::add);
                }
            } catch (RuntimeException e) {
                // add returns false for an id already recorded, so only that provider's first
                // failure is logged.
                if (FAILED_PROVIDERS.add(entry.getKey())) {
                    LOGGER.warn("Ender pocket bar provider {} threw; skipping it", entry.getKey(), e);
                }
            }
        }
        return List.copyOf(bars);
    }

    /** Formats {@code current/max}, each floored and clamped at zero. */
    public static Component defaultLabel(EnderPocketBars.Bar bar) {
        // Worked example: current 12.7 and max -3 give "12/0".
        return Component.literal(Math.max(0, (int) Math.floor(bar.current())) + "/"
                + Math.max(0, (int) Math.floor(bar.max())));
    }
}
