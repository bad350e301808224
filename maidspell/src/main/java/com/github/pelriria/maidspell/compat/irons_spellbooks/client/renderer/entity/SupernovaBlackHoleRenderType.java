/*
 * Defines the three render types the black-hole renderer draws with, all bound to the same
 * supernova texture, using quads, a 1536 buffer size and sorting on upload. DISK and CORE come
 * from one factory and differ only in name. GLOW uses a different shader, transparency and
 * write-mask shard, omits the m_110671_ and m_110677_ calls, and passes false both for
 * affectsCrumbling and to m_110691_. Extending RenderType lets the inherited shard fields and
 * m_173215_ be named without qualification.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

final class SupernovaBlackHoleRenderType extends RenderType {
    /**
     * A separate instance with the same settings as DISK; the renderer switches to it only for the
     * blackholecore bone.
     */
    static final RenderType DISK = createSurface("maidspell_supernova_black_hole_disk");
    static final RenderType CORE = createSurface("maidspell_supernova_black_hole_core");
    static final RenderType GLOW = RenderType.m_173215_("maidspell_supernova_black_hole_glow",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1536, false, true,
            RenderType.CompositeState.m_110628_().m_173292_(f_173073_)
                    .m_173290_(new RenderStateShard.TextureStateShard(
                            new ResourceLocation("touhou_little_maid_spell",
                                    "textures/entity/companion_black_hole/supernova.png"),
                            false, false))
                    .m_110685_(f_110135_).m_110661_(f_110158_).m_110687_(f_110115_)
                    .m_110691_(false));

    private static RenderType createSurface(String name) {
        return RenderType.m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                1536, true, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173066_)
                        .m_173290_(new RenderStateShard.TextureStateShard(
                                new ResourceLocation("touhou_little_maid_spell",
                                        "textures/entity/companion_black_hole/supernova.png"),
                                false, false))
                        .m_110685_(f_110139_).m_110661_(f_110158_).m_110687_(f_110114_)
                        .m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true));
    }

    /**
     * Private and not called in this code; every instance comes from the static fields above.
     */
    private SupernovaBlackHoleRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                                         int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                         Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }
}
