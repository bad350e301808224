// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer when the client loads its resources.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    // What renderers are made with; the models and item renderers of the game are not part of it here.
    class Context {
    }
}
