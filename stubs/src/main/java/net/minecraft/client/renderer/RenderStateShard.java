// Stand-in for Minecraft's RenderStateShard: one named piece of render state, set up before a draw and cleared after.
// Depth, culling, write masks, the light map and the overlay are only named here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard(GameRenderer::getRendertypeEntityTranslucentShader);
    protected static final ShaderStateShard f_173073_ = new ShaderStateShard(GameRenderer::getRendertypeEntityTranslucentEmissiveShader);
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    protected static final TransparencyStateShard f_110139_ = TRANSLUCENT_TRANSPARENCY;
    /**
     * Blends as translucent does here, while Minecraft's lightning transparency adds the source
     * onto the destination.
     */
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("lightning_transparency");
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=");
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final CullStateShard f_110158_ = NO_CULL;
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    protected static final WriteMaskStateShard f_110115_ = COLOR_WRITE;
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {
            });
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        /**
         * Blur and mipmap are ignored, while Minecraft's shard also sets the texture's filter from
         * them.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> {
            });
        }
    }

    // Blending is by source alpha, the only blend function here.
    public static class TransparencyStateShard extends RenderStateShard {
        /**
         * Takes only a name, while Minecraft's constructor also takes the setup and clear actions
         * that hold each kind's blend function.
         */
        public TransparencyStateShard(String name) {
            super(name, RenderSystem::enableBlend, RenderSystem::disableBlend);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test " + function, () -> {
            }, () -> {
            });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull " + cull, () -> {
            }, () -> {
            });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask " + writeColor + " " + writeDepth, () -> {
            }, () -> {
            });
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap " + lightmap, () -> {
            }, () -> {
            });
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super("overlay " + overlay, () -> {
            }, () -> {
            });
        }
    }
}
