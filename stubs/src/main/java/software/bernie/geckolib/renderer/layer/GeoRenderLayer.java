// Stand-in for GeckoLib's GeoRenderLayer: drawn after its renderer's model, with the same pose.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
    private final GeoRenderer<T> renderer;

    public GeoRenderLayer(GeoRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public GeoRenderer<T> getRenderer() {
        return renderer;
    }

    /**
     * Abstract in this stub; GeckoLib gives render an empty body, so overriding it is optional.
     */
    public abstract void render(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource buffers,
                                VertexConsumer buffer, float partialTick, int light, int overlay);
}
