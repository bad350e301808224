// Stand-in for Minecraft's ClientLevel: the level the client shows, with the client's copies of the entities the
// server sends; its time follows the server's.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private long gameTime;
    private final List<AddedParticle> addedParticles = new ArrayList<>();
    private List<AddedParticle> frameParticles = List.of();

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

    // A copy joins as the server's entity does, unless a listener cancels the join; it replaces one of the same id.
    public void addEntity(Entity entity) {
        removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            entities.add(entity);
        }
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.setRemoved(reason);
            entities.remove(entity);
        }
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addedParticles.add(new AddedParticle(particle, x, y, z, dx, dy, dz));
    }

    // A frame shows the particles added since the frame before; they are kept with it to be read, as its draws are.
    public void renderParticles() {
        frameParticles = List.copyOf(addedParticles);
        addedParticles.clear();
    }

    public List<AddedParticle> particlesThisFrame() {
        return frameParticles;
    }

    public record AddedParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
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
