/*
 * Draws the boss's thrown sword with the sword array's model, texture and magic render type. Each
 * frame it fetches the baked model from the GeckoLib cache, rebakes the cached face list only when
 * that model object changes, then draws the sword turned to follow the entity's motion.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.WinefoxSwordProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * The boss's thrown sword, drawn as each sword of a sword array is, pointing along its flight.
 */
public class WinefoxSwordProjectileRenderer extends EntityRenderer<WinefoxSwordProjectileEntity> {
    private final RenderType renderType = SwordArrayRenderer.magicRenderType();
    /**
     * The model the current mesh was baked from, compared by identity, so a replaced cache entry
     * triggers a rebake.
     */
    private BakedGeoModel bakedModel;
    private List<SwordArrayRenderer.Face> mesh = List.of();

    public WinefoxSwordProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(WinefoxSwordProjectileEntity entity, float yaw, float partialTick,
            PoseStack poses, MultiBufferSource buffers, int light) {
        final BakedGeoModel model = GeckoLibCache.getBakedModels().get(SwordArrayRenderer.MODEL);
        // Until the cache holds the model, nothing is drawn, not even the base class's part.
        if (model == null) return;
        if (model != bakedModel) {
            bakedModel = model;
            mesh = SwordArrayRenderer.bakeMesh(model);
        }
        final Quaternionf rotation = SwordArrayRenderer.rotation(entity.m_20184_(), 0.0f, new Quaternionf(), new Vector3f());
        // Drawn at the zero offset, since the pose stack already sits at the entity's position.
        SwordArrayRenderer.drawSword(poses, buffers.m_6299_(renderType), mesh, Vec3.f_82478_, rotation, new Vector3f());
        super.m_7392_(entity, yaw, partialTick, poses, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(WinefoxSwordProjectileEntity entity) {
        return SwordArrayRenderer.TEXTURE;
    }
}
