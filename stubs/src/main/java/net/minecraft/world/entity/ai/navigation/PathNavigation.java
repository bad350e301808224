// Stand-in for Minecraft's PathNavigation: walks a mob straight toward the spot it was sent to.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.destination = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    // Towards where the entity stands now.
    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean isDone() {
        return destination == null;
    }

    public void stop() {
        destination = null;
    }

    public void m_26573_() {
        stop();
    }

    // A quarter block per tick at speed 1, stopping on arrival.
    public void tick() {
        if (destination == null) {
            return;
        }
        Vec3 offset = destination.subtract(mob.position());
        double step = speed * 0.25;
        if (offset.length() <= step) {
            mob.setPos(destination);
            destination = null;
        } else {
            mob.setPos(mob.position().add(offset.normalize().scale(step)));
        }
    }
}
