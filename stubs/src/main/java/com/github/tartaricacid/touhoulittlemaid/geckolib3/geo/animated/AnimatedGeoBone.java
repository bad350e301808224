// Stand-in for the maid mod's bundled AnimatedGeoBone: a bone and its animated rotation (degrees), position (pixels)
// and scale, which an animation sets up each frame.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.render.built.GeoBone;

import org.joml.Vector3f;

public class AnimatedGeoBone {
    private final GeoBone geoBone;
    private final Vector3f rotation = new Vector3f();
    private final Vector3f position = new Vector3f();
    private final Vector3f scale = new Vector3f(1.0F);

    public AnimatedGeoBone(GeoBone geoBone) {
        this.geoBone = geoBone;
    }

    public GeoBone geoBone() {
        return geoBone;
    }

    public Vector3f rotation() {
        return rotation;
    }

    public Vector3f position() {
        return position;
    }

    public Vector3f scale() {
        return scale;
    }

    public float getScaleX() {
        return scale.x;
    }

    // Back to the pose of the model file.
    public void reset() {
        rotation.zero();
        position.zero();
        scale.set(1.0F);
    }
}
