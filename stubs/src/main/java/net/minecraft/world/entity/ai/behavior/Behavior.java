// Stand-in for Minecraft's Behavior: one brain activity that starts when its conditions hold, ticks while it may go on
// and then stops.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class Behavior<E extends LivingEntity> {
    private Status status = Status.STOPPED;

    public Status getStatus() {
        return status;
    }

    public final boolean tryStart(ServerLevel level, E owner, long gameTime) {
        // Starts on extra conditions alone; the game also needs required memories and sets an end
        // time.
        if (!checkExtraStartConditions(level, owner)) {
            return false;
        }
        status = Status.RUNNING;
        start(level, owner, gameTime);
        return true;
    }

    public final void tickOrStop(ServerLevel level, E owner, long gameTime) {
        // No time-out: runs while canStillUse holds.
        if (canStillUse(level, owner, gameTime)) {
            tick(level, owner, gameTime);
        } else {
            doStop(level, owner, gameTime);
        }
    }

    public final void doStop(ServerLevel level, E owner, long gameTime) {
        status = Status.STOPPED;
        stop(level, owner, gameTime);
    }

    protected boolean checkExtraStartConditions(ServerLevel level, E owner) {
        return true;
    }

    protected void start(ServerLevel level, E owner, long gameTime) {
    }

    protected void tick(ServerLevel level, E owner, long gameTime) {
    }

    protected boolean canStillUse(ServerLevel level, E owner, long gameTime) {
        return false;
    }

    protected void stop(ServerLevel level, E owner, long gameTime) {
    }

    public enum Status {
        STOPPED, RUNNING
    }
}
