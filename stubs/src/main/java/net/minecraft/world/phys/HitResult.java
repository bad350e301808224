// Stand-in for Minecraft's HitResult: where a ray or a projectile met something, and what kind.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public Type m_6662_() {
        return getType();
    }

    public Vec3 getLocation() {
        return location;
    }

    public Vec3 m_82450_() {
        return getLocation();
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
