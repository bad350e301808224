/*
 * Mod-bus event that gathers spell book provider factories and provider replacers, which the
 * poster reads back through registrations() and overrides(). Entries keep the order in which they
 * were added, and duplicates are kept. A null mod id, factory or replacer throws
 * NullPointerException. Every method is synchronized on the event, so listeners running at the
 * same time cannot interleave their list updates.
 */
package com.github.pelriria.maidspell.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public final class RegisterSpellBookProvidersEvent extends Event implements IModBusEvent {
    private final Set<String> registeredModIds;
    private final List<ProviderRegistration> registrations = new ArrayList<>();
    private final List<ProviderOverride> overrides = new ArrayList<>();

    public RegisterSpellBookProvidersEvent(Set<String> registeredModIds) {
        // Copied into an immutable set at construction, so later changes to the caller's set are
        // not seen here.
        this.registeredModIds = Set.copyOf(registeredModIds);
    }

    public synchronized void register(String modId, Supplier<? extends ISpellBookProvider<?, ?>> factory) {
        registrations.add(new ProviderRegistration(
                Objects.requireNonNull(modId, "modId"),
                Objects.requireNonNull(factory, "factory")));
    }

    public synchronized void override(String modId, UnaryOperator<ISpellBookProvider<?, ?>> replacer) {
        overrides.add(new ProviderOverride(
                Objects.requireNonNull(modId, "modId"),
                Objects.requireNonNull(replacer, "replacer")));
    }

    public synchronized boolean isRegistered(String modId) {
        // True for ids known before the event was posted or registered during it; an override
        // alone does not count.
        return registeredModIds.contains(modId) || registrations.stream().anyMatch(r -> r.modId().equals(modId));
    }

    public synchronized List<ProviderRegistration> registrations() {
        // Returns an unmodifiable snapshot, so callers can iterate while other listeners keep
        // registering.
        return Collections.unmodifiableList(new ArrayList<>(registrations));
    }

    public synchronized List<ProviderOverride> overrides() {
        return Collections.unmodifiableList(new ArrayList<>(overrides));
    }

    public record ProviderRegistration(String modId, Supplier<? extends ISpellBookProvider<?, ?>> factory) {
    }

    public record ProviderOverride(String modId, UnaryOperator<ISpellBookProvider<?, ?>> replacer) {
    }
}
