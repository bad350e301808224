// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers is posted on the mod bus for the mods to name the
// renderer of each of their entity types.
package net.neoforged.neoforge.client.event;

import com.mojang.logging.LogUtils;

import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

import org.slf4j.Logger;

public abstract class EntityRenderersEvent extends Event {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers;

        public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
            this.providers = providers;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            LOGGER.info("Registered entity renderer for {}", BuiltInRegistries.ENTITY_TYPE.getKey(type));
            providers.put(type, provider);
        }
    }
}
