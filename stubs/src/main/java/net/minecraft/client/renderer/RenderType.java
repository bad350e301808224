// Stand-in for Minecraft's RenderType: a named render state with the vertex format and mode drawn in it; a batch is
// drawn with that state set up around it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    /**
     * Only transparency is set, so no shader or line width is chosen; Minecraft's lines type also
     * sets a lines shader, line width, layering and no culling.
     */
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256,
            false, false, CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
    /**
     * Uses translucent blending with no shader, while Minecraft's lightning type uses its own
     * lightning shader and lightning transparency.
     */
    private static final RenderType LIGHTNING = create("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256,
            false, true, CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT_EMISSIVE = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> EYES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /**
     * The buffer size and the crumbling and sort flags are ignored here, while Minecraft keeps
     * them to size the buffer and sort quads before upload.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.values().forEach(RenderStateShard::setupRenderState),
                () -> state.shards.values().forEach(RenderStateShard::clearRenderState));
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return create(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT_EMISSIVE.computeIfAbsent(texture, ignored -> textured("entity_translucent_emissive", texture));
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return EYES.computeIfAbsent(texture, ignored -> textured("eyes", texture));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, ignored -> textured("entity_cutout_no_cull", texture));
    }

    /**
     * All three texture-keyed types share this state, with no shader set and translucent blending;
     * in Minecraft each has its own shader, and the cutout type does not blend.
     */
    private static RenderType textured(String name, ResourceLocation texture) {
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, true, CompositeState.builder()
                .setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                .createCompositeState(false));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public void draw(MeshData mesh) {
        setupRenderState();
        BufferUploader.drawWithShader(mesh);
        clearRenderState();
    }

    public static final class CompositeState {
        private final Map<Class<?>, RenderStateShard> shards;

        private CompositeState(Map<Class<?>, RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static CompositeStateBuilder m_110628_() {
            return builder();
        }

        // One shard of each kind; a later one of a kind replaces the earlier.
        public static final class CompositeStateBuilder {
            private final Map<Class<?>, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder with(RenderStateShard shard) {
                shards.put(shard.getClass(), shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shard) {
                return setShaderState(shard);
            }

            public CompositeStateBuilder setTextureState(TextureStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_173290_(TextureStateShard shard) {
                return setTextureState(shard);
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) {
                return setTransparencyState(shard);
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder setCullState(CullStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_110661_(CullStateShard shard) {
                return setCullState(shard);
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) {
                return setWriteMaskState(shard);
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard shard) {
                return setLightmapState(shard);
            }

            public CompositeStateBuilder setOverlayState(OverlayStateShard shard) {
                return with(shard);
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard shard) {
                return setOverlayState(shard);
            }

            /**
             * The outline flag is ignored, while Minecraft uses it to decide whether the type
             * affects outlines.
             */
            public CompositeState createCompositeState(boolean affectsOutline) {
                return new CompositeState(new LinkedHashMap<>(shards));
            }

            public CompositeState m_110691_(boolean affectsOutline) {
                return createCompositeState(affectsOutline);
            }
        }
    }
}
