// Stand-in for GeckoLib's Color: an ARGB colour.
package software.bernie.geckolib.core.object;

public record Color(int argbInt) {
    public static final Color WHITE = ofRGB(1.0F, 1.0F, 1.0F);

    public static Color ofRGB(float red, float green, float blue) {
        return new Color(0xFF000000 | Math.round(red * 255.0F) << 16 | Math.round(green * 255.0F) << 8 | Math.round(blue * 255.0F));
    }

    public float getRedFloat() {
        return (argbInt >> 16 & 0xFF) / 255.0F;
    }

    public float getGreenFloat() {
        return (argbInt >> 8 & 0xFF) / 255.0F;
    }

    public float getBlueFloat() {
        return (argbInt & 0xFF) / 255.0F;
    }

    public float getAlphaFloat() {
        return (argbInt >>> 24) / 255.0F;
    }
}
