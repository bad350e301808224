// Stand-in for the maid mod's client renderer registration: the maid gets a renderer that draws nothing here, as no
// model pack of the maid mod's own is loaded.
package com.github.tartaricacid.touhoulittlemaid.client.init;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "touhou_little_maid", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MaidEntityRenderers {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityMaid.TYPE, NoopRenderer::new);
    }
}
