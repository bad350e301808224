// Stand-in for the maid mod's GeckoMaidEntity: a mob drawn with a maid model, with its own bones of that model to
// animate.
package com.github.tartaricacid.touhoulittlemaid.client.entity;

import com.github.tartaricacid.touhoulittlemaid.client.resource.pojo.MaidModelInfo;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.event.predicate.AnimationEvent;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.molang.context.AnimationContext;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.render.built.GeoBone;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Mob;

public class GeckoMaidEntity<T extends Mob> {
    private final T entity;
    private final MaidModelInfo maidInfo;
    private final AnimatedGeoModel model;

    public GeckoMaidEntity(T entity, MaidModelInfo maidInfo, List<GeoBone> bones) {
        this.entity = entity;
        this.maidInfo = maidInfo;
        Map<String, AnimatedGeoBone> animated = new LinkedHashMap<>();
        bones.forEach(bone -> animated.put(bone.name(), new AnimatedGeoBone(bone)));
        this.model = new AnimatedGeoModel(animated);
    }

    public T getEntity() {
        return entity;
    }

    public AnimatedGeoModel getCurrentModel() {
        return model;
    }

    public MaidModelInfo getMaidInfo() {
        return maidInfo;
    }

    // The frame's animation, set up before the model is drawn: the maid's own animations are not played here, so each
    // bone goes back to the pose of the model file.
    public boolean setCustomAnimations(AnimationContext context, AnimationEvent event) {
        model.bones().values().forEach(AnimatedGeoBone::reset);
        return true;
    }
}
