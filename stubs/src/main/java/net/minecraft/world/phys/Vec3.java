// Stand-in for Minecraft's Vec3: an immutable 3D vector.
package net.minecraft.world.phys;

import org.joml.Vector3f;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public static final Vec3 f_82478_ = ZERO;

    public final double x;
    public final double y;
    public final double z;
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = this.f_82479_ = x;
        this.y = this.f_82480_ = y;
        this.z = this.f_82481_ = z;
    }

    public Vec3(Vector3f vector) {
        this(vector.x(), vector.y(), vector.z());
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 m_82520_(double dx, double dy, double dz) {
        return add(dx, dy, dz);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 m_82549_(Vec3 other) {
        return add(other);
    }

    public Vec3 subtract(Vec3 other) {
        return add(-other.x, -other.y, -other.z);
    }

    public Vec3 m_82546_(Vec3 other) {
        return subtract(other);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public Vec3 m_82490_(double factor) {
        return scale(factor);
    }

    public Vec3 multiply(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 m_82542_(double fx, double fy, double fz) {
        return multiply(fx, fy, fz);
    }

    public Vec3 cross(Vec3 o) {
        return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public Vec3 m_82537_(Vec3 other) {
        return cross(other);
    }

    public double dot(Vec3 o) {
        return x * o.x + y * o.y + z * o.z;
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double m_82556_() {
        return lengthSqr();
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double m_82553_() {
        return length();
    }

    public double horizontalDistance() {
        return Math.sqrt(x * x + z * z);
    }

    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public Vec3 m_82541_() {
        return normalize();
    }

    public double distanceToSqr(Vec3 o) {
        return subtract(o).lengthSqr();
    }

    public double m_82557_(Vec3 other) {
        return distanceToSqr(other);
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public Vec3 lerp(Vec3 to, double delta) {
        return new Vec3(x + (to.x - x) * delta, y + (to.y - y) * delta, z + (to.z - z) * delta);
    }

    public Vec3 m_165921_(Vec3 to, double delta) {
        return lerp(to, delta);
    }

    @Override
    public boolean equals(Object other) {
        // The comparison uses ==, so 0.0 equals -0.0 and NaN never equals itself, unlike
        // Minecraft's Vec3, which compares each coordinate with Double.compare.
        return other instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
