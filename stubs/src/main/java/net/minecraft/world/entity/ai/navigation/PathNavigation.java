// Stand-in for Minecraft's PathNavigation: walks a mob straight towards the entity it was sent to.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    public void stop() {
        target = null;
    }

    public void m_26573_() {
        stop();
    }

    public boolean isDone() {
        return target == null;
    }

    // One step on the ground plane, ending within a block of the target or when it is gone.
    public void tick() {
        if (target == null || target.isRemoved()) {
            stop();
            return;
        }
        Vec3 towards = target.position().subtract(mob.position()).multiply(1.0, 0.0, 1.0);
        if (towards.length() <= 1.0) {
            stop();
            return;
        }
        mob.setPos(mob.position().add(towards.normalize().scale(Math.min(speed, towards.length() - 1.0))));
    }
}
