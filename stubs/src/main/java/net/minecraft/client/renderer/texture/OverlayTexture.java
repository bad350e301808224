// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates; f_118083_ is no hurt tint and no flash.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
