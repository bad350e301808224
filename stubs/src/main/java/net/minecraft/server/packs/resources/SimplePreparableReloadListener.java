// Stand-in for Minecraft's SimplePreparableReloadListener: prepare builds a value, apply publishes it.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    private static final ProfilerFiller PROFILER = new ProfilerFiller() {
    };

    @Override
    public final CompletableFuture<Void> reload(ResourceManager resources, Executor backgroundExecutor, Executor gameExecutor) {
        // Apply follows prepare at once here, unlike Minecraft, where a barrier holds it until
        // every listener has prepared.
        return CompletableFuture.supplyAsync(() -> prepare(resources, PROFILER), backgroundExecutor)
                .thenAcceptAsync(prepared -> apply(prepared, resources, PROFILER), gameExecutor);
    }

    protected T prepare(ResourceManager resources, ProfilerFiller profiler) {
        return m_5944_(resources, profiler);
    }

    protected abstract T m_5944_(ResourceManager resources, ProfilerFiller profiler);

    protected void apply(T prepared, ResourceManager resources, ProfilerFiller profiler) {
        m_5787_(prepared, resources, profiler);
    }

    protected abstract void m_5787_(T prepared, ResourceManager resources, ProfilerFiller profiler);
}
