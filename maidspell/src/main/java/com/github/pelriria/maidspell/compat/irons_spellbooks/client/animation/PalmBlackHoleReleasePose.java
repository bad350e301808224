package com.github.pelriria.maidspell.compat.irons_spellbooks.client.animation;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleTimeline;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * The hand-locator transform a palm black hole was last drawn at, and the age it was drawn at; after
 * the release the hole starts there and falls with the drop towards its landing point.
 */
public class PalmBlackHoleReleasePose {
    /**
     * A pose remembered within this many ticks of the release still counts as the release pose.
     */
    private static final float NEAR_RELEASE_TICKS = 5.0F;

    private final float releaseAge;
    private final Vector3d center;
    private final Matrix4f transform;

    public PalmBlackHoleReleasePose(float releaseAge, Vector3d center, Matrix4f transform) {
        this.releaseAge = releaseAge;
        this.center = center;
        this.transform = transform;
    }

    public boolean isNearRelease() {
        return PalmBlackHoleTimeline.TOP_TICK - releaseAge <= NEAR_RELEASE_TICKS;
    }

    /**
     * The remembered centre until the drop begins, then on the drop's curve down to the landing
     * point, reached at impact.
     */
    public Vector3d centerAt(float age, Vector3d landing) {
        double fallen = 1.0D - PalmBlackHoleTimeline.dropHeight(age, 1.0D);
        return new Vector3d(center).lerp(landing, fallen);
    }

    public Quaternionf rotation() {
        return transform.getNormalizedRotation(new Quaternionf());
    }

    public Vector3f scale() {
        return transform.getScale(new Vector3f());
    }
}
