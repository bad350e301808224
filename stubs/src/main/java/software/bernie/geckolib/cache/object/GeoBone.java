// Stand-in for GeckoLib's GeoBone: a bone of a baked model with its cubes and child bones, its pivot in pixels with X
// mirrored, and its pose (offset, rotation in radians, scale); with no animation played here, it keeps its rest pose.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.state.BoneSnapshot;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private final float rotX;
    private final float rotY;
    private final float rotZ;
    private final BoneSnapshot initialSnapshot;

    public GeoBone(String name, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ) {
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        this.initialSnapshot = saveSnapshot();
    }

    public String getName() {
        return name;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public BoneSnapshot getInitialSnapshot() {
        return initialSnapshot;
    }

    public BoneSnapshot saveSnapshot() {
        return new BoneSnapshot(0.0F, 0.0F, 0.0F, rotX, rotY, rotZ, 1.0F, 1.0F, 1.0F);
    }

    // Nothing hides a bone here.
    public boolean isHidden() {
        return false;
    }

    public boolean isHidingChildren() {
        return false;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }
}
