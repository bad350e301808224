// Stand-in for GeckoLib's BoneSnapshot: a bone's offset, rotation and scale at one moment.
package software.bernie.geckolib.core.state;

public record BoneSnapshot(float getOffsetX, float getOffsetY, float getOffsetZ, float getRotX, float getRotY, float getRotZ,
                           float getScaleX, float getScaleY, float getScaleZ) {
}
