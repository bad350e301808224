// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type, made from the providers the mods
// register when the client loads its resources beside the game's own, and the drawing of an entity at its place.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    public void onResourceManagerReload() {
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>(EntityRenderers.PROVIDERS);
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        Map<EntityType<?>, EntityRenderer<?>> made = new HashMap<>();
        providers.forEach((type, provider) -> made.put(type, provider.create(context)));
        renderers = made;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    // As in the game, an entity whose type has no renderer fails the frame.
    public <T extends Entity> boolean shouldRender(T entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) {
            throw new IllegalStateException("No entity renderer for " + entity.getType());
        }
        return renderer.shouldRender(entity, frustum, cameraX, cameraY, cameraZ);
    }

    public <T extends Entity> void render(T entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int light) {
        poseStack.pushPose();
        poseStack.translate((float) x, (float) y, (float) z);
        getRenderer(entity).render(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.popPose();
    }
}
