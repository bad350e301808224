// Stand-in for Goety's client renderer registration: its summoned vex and magic bolt get renderers that draw nothing.
package com.Polarice3.Goety.client;

import com.Polarice3.Goety.common.entities.ally.SummonedVex;
import com.Polarice3.Goety.common.entities.projectiles.MagicBolt;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "goety", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GoetyEntityRenderers {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SummonedVex.TYPE, NoopRenderer::new);
        event.registerEntityRenderer(MagicBolt.TYPE, NoopRenderer::new);
    }
}
