// Stand-in for GeckoLib's GeoCube: a cube's faces (west, east, north, south, up, down), its pivot in pixels and its
// rotation in radians, both with X mirrored.
package software.bernie.geckolib.cache.object;

import net.minecraft.world.phys.Vec3;

public record GeoCube(GeoQuad[] quads, Vec3 pivot, Vec3 rotation, Vec3 size, double inflate, boolean mirror) {
}
