// Stand-in for the maid mod's bundled IGeoEntityRenderer: a renderer drawing mobs with maid models.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo;

import com.github.tartaricacid.touhoulittlemaid.client.entity.GeckoMaidEntity;

import net.minecraft.world.entity.Mob;

public interface IGeoEntityRenderer<T extends Mob> {
    GeckoMaidEntity<T> getGeoEntity(T entity);
}
