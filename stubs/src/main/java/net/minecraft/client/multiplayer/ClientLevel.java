// Stand-in for Minecraft's ClientLevel: the level the client shows, with the client's copies of the entities the
// server sends; its time follows the server's.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private long gameTime;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    // A copy joins as the server's entity does, unless a listener cancels the join.
    public void addEntity(Entity entity) {
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            entities.add(entity);
        }
    }

    // The copies the server no longer sends are gone.
    public void removeEntitiesExcept(Set<Integer> kept) {
        for (Entity entity : List.copyOf(entities)) {
            if (!kept.contains(entity.getId())) {
                entity.setRemoved(Entity.RemovalReason.DISCARDED);
                entities.remove(entity);
            }
        }
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    // The client's tick of its copies: each remembers where it was, then ticks.
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            entity.setOldPosAndRot();
            entity.tick();
        }
    }
}
