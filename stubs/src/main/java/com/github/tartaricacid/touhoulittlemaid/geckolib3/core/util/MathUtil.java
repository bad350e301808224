// Stand-in for the maid mod's bundled animation maths: the Catmull-Rom spline through four keyframe values.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.core.util;

import org.joml.Vector3f;

public final class MathUtil {
    private MathUtil() {
    }

    // The point at t (0..1) between p1 and p2, with p0 and p3 shaping the tangents.
    public static Vector3f catmullRom(float t, Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3) {
        float t2 = t * t;
        float t3 = t2 * t;
        return new Vector3f(p1).mul(2.0F)
                .add(new Vector3f(p2).sub(p0).mul(t))
                .add(new Vector3f(p0).mul(2.0F).sub(new Vector3f(p1).mul(5.0F)).add(new Vector3f(p2).mul(4.0F)).sub(p3).mul(t2))
                .add(new Vector3f(p1).mul(3.0F).sub(p0).sub(new Vector3f(p2).mul(3.0F)).add(p3).mul(t3))
                .mul(0.5F);
    }
}
