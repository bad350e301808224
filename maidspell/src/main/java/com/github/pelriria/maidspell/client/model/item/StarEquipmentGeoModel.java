/*
 * Lets several equipment pieces share one GeoModel class by passing the three resource locations
 * in, instead of writing a subclass per item.
 */
package com.github.pelriria.maidspell.client.model.item;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * A geo model with fixed model, texture and animation files, whatever the animatable.
 */
public class StarEquipmentGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * The three locations are stored as given and never change afterwards, so one instance can
     * serve every render of that equipment.
     */
    public StarEquipmentGeoModel(ResourceLocation model, ResourceLocation texture, ResourceLocation animation) {
        this.model = model;
        this.texture = texture;
        this.animation = animation;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }
}
