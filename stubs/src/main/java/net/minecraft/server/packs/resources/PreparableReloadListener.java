// Stand-in for Minecraft's PreparableReloadListener: prepares from the resources off the game thread, then applies on it.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(ResourceManager resources, Executor backgroundExecutor, Executor gameExecutor);
}
