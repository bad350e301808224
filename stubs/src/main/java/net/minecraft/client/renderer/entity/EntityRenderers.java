// Stand-in for Minecraft's EntityRenderers: the renderers of the game's own entity types, none of which is drawn here.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Arrow;

public class EntityRenderers {
    static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = Map.of(
            EntityType.ZOMBIE, NoopRenderer::new,
            Arrow.TYPE, NoopRenderer::new);
}
