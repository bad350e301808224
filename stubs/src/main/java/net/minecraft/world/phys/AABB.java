// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

/**
 * Without equals or hashCode overrides, two boxes with the same bounds are unequal here, unlike
 * Minecraft's AABB, which compares the six bounds.
 */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = this.f_82288_ = Math.min(x1, x2);
        this.minY = this.f_82289_ = Math.min(y1, y2);
        this.minZ = this.f_82290_ = Math.min(z1, z2);
        this.maxX = this.f_82291_ = Math.max(x1, x2);
        this.maxY = this.f_82292_ = Math.max(y1, y2);
        this.maxZ = this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB m_82377_(double x, double y, double z) {
        return inflate(x, y, z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB m_82400_(double amount) {
        return inflate(amount);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB m_82386_(double x, double y, double z) {
        return move(x, y, z);
    }

    public AABB move(Vec3 offset) {
        return move(offset.x, offset.y, offset.z);
    }

    public AABB m_82383_(Vec3 offset) {
        return move(offset);
    }

    public AABB expandTowards(Vec3 delta) {
        return new AABB(minX + Math.min(0, delta.x), minY + Math.min(0, delta.y), minZ + Math.min(0, delta.z),
                maxX + Math.max(0, delta.x), maxY + Math.max(0, delta.y), maxZ + Math.max(0, delta.z));
    }

    public AABB m_82369_(Vec3 delta) {
        return expandTowards(delta);
    }

    public AABB minmax(AABB other) {
        return new AABB(Math.min(minX, other.minX), Math.min(minY, other.minY), Math.min(minZ, other.minZ),
                Math.max(maxX, other.maxX), Math.max(maxY, other.maxY), Math.max(maxZ, other.maxZ));
    }

    public AABB m_82367_(AABB other) {
        return minmax(other);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return intersects(x1, y1, z1, x2, y2, z2);
    }

    public boolean intersects(AABB other) {
        return intersects(other.minX, other.minY, other.minZ, other.maxX, other.maxY, other.maxZ);
    }

    public boolean m_82381_(AABB other) {
        return intersects(other);
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY && point.z >= minZ && point.z < maxZ;
    }

    public double getSize() {
        return ((maxX - minX) + (maxY - minY) + (maxZ - minZ)) / 3.0;
    }

    public double m_82362_() {
        return getSize();
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public Vec3 m_82399_() {
        return getCenter();
    }

    public double distanceToSqr(Vec3 point) {
        double dx = Math.max(Math.max(minX - point.x, point.x - maxX), 0);
        double dy = Math.max(Math.max(minY - point.y, point.y - maxY), 0);
        double dz = Math.max(Math.max(minZ - point.z, point.z - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    // The first point where the segment from..to enters this box (slab method).
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // A segment that starts inside the box gives its start point here, since enter begins at
        // 0, whereas Minecraft's AABB.clip gives an empty result then.
        double enter = 0.0;
        double exit = 1.0;
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return Optional.empty();
                }
            } else {
                double t1 = (min[axis] - start[axis]) / delta[axis];
                double t2 = (max[axis] - start[axis]) / delta[axis];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
        }
        return enter <= exit ? Optional.of(from.lerp(to, enter)) : Optional.empty();
    }

    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        return clip(from, to);
    }
}
