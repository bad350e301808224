// Stand-in for the maid mod's EntityMaid: a tameable maid with her own hurt and death handling.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Runs the task's behaviors by hand from a list each tick, not through a Brain as the maid mod's
 * maid does; hurt and die only pass to vanilla here.
 */
public class EntityMaid extends TamableAnimal {
    public static final EntityType<EntityMaid> TYPE = new EntityType<>(EntityMaid::new);
    private static final int BACKPACK_SLOTS = 36;

    private final BaubleItemHandler maidBauble = new BaubleItemHandler(8);
    private final ItemStackHandler maidInv = new ItemStackHandler(BACKPACK_SLOTS);
    private IMaidTask task;
    private List<Behavior<? super EntityMaid>> brainTasks = List.of();

    public EntityMaid(EntityType<EntityMaid> type, Level level) {
        super(type, level);
    }

    public EntityMaid(Level level) {
        this(TYPE, level);
    }

    public ItemStackHandler getMaidInv() {
        return maidInv;
    }

    public BaubleItemHandler getMaidBauble() {
        return maidBauble;
    }

    /**
     * Null before the first setTask in this stub; the maid mod's maid starts with an idle task.
     */
    public IMaidTask getTask() {
        return task;
    }

    // The old task's running activities stop; the new task's start as she ticks.
    public void setTask(IMaidTask task) {
        if (level() instanceof ServerLevel server) {
            brainTasks.stream().filter(b -> b.getStatus() == Behavior.Status.RUNNING).forEach(b -> b.doStop(server, this, server.getGameTime()));
        }
        this.task = task;
        this.brainTasks = task.createBrainTasks(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // As the brain does: start what may start, then tick everything running, the just started included.
        if (level() instanceof ServerLevel server && isAlive() && !isNoAi()) {
            brainTasks.stream().filter(b -> b.getStatus() == Behavior.Status.STOPPED).forEach(b -> b.tryStart(server, this, server.getGameTime()));
            brainTasks.stream().filter(b -> b.getStatus() == Behavior.Status.RUNNING).forEach(b -> b.tickOrStop(server, this, server.getGameTime()));
        }
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
    }
}
