// Stand-in for the maid mod's bundled GeoLayerRenderer: drawn after its renderer's maid model, in the model's space.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo;

import com.github.tartaricacid.touhoulittlemaid.client.entity.GeckoMaidEntity;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.ILocationModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Mob;

public abstract class GeoLayerRenderer<T extends Mob, R extends IGeoEntityRenderer<T>> {
    protected final R entityRenderer;

    public GeoLayerRenderer(R entityRenderer) {
        this.entityRenderer = entityRenderer;
    }

    public abstract void render(PoseStack poseStack, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
                                float partialTick, float ageInTicks, float netHeadYaw, float headPitch);

    public GeckoMaidEntity<T> getGeoEntity(T entity) {
        return entityRenderer.getGeoEntity(entity);
    }

    public ILocationModel getLocationModel(T entity) {
        return getGeoEntity(entity).getCurrentModel();
    }
}
