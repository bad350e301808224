// Stand-in for Minecraft's ChunkMap, its entity-tracking part: which players track which entity, with the start and stop events.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ChunkMap {
    private static final double TRACKING_RANGE = 10 * 16;

    private final ServerLevel level;
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    void addEntity(Entity entity) {
        TrackedEntity tracked = new TrackedEntity(entity);
        entityMap.put(entity.getId(), tracked);
        level.players().forEach(tracked::updatePlayer);
        if (entity instanceof ServerPlayer player) {
            List.copyOf(entityMap.values()).forEach(other -> other.updatePlayer(player));
        }
    }

    void removeEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            List.copyOf(entityMap.values()).forEach(tracked -> tracked.stopTracking(player));
        }
        TrackedEntity tracked = entityMap.remove(entity.getId());
        if (tracked != null) {
            List.copyOf(tracked.seenBy).forEach(tracked::stopTracking);
        }
    }

    void tick() {
        List<ServerPlayer> players = level.players();
        for (TrackedEntity tracked : List.copyOf(entityMap.values())) {
            players.forEach(tracked::updatePlayer);
        }
    }

    public void broadcast(Entity entity, Consumer<ServerPlayer> send) {
        TrackedEntity tracked = entityMap.get(entity.getId());
        if (tracked != null) {
            List.copyOf(tracked.seenBy).forEach(send);
        }
    }

    private static final class TrackedEntity {
        private final Entity entity;
        private final Set<ServerPlayer> seenBy = new LinkedHashSet<>();

        private TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        private void updatePlayer(ServerPlayer player) {
            if (player == entity) {
                return;
            }
            if (player.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                if (seenBy.add(player)) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            } else {
                stopTracking(player);
            }
        }

        private void stopTracking(ServerPlayer player) {
            if (seenBy.remove(player)) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
            }
        }
    }
}
