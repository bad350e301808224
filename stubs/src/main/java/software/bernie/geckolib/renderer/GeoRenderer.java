// Stand-in for GeckoLib's GeoRenderer: a renderer of baked models, which a layer can have draw the model again.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoRenderer<T extends GeoAnimatable> {
    void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource buffers, T animatable, RenderType renderType,
                  VertexConsumer buffer, float partialTick, int light, int overlay, float red, float green, float blue, float alpha);
}
