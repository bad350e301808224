// Stand-in for Minecraft's SnowGolem: the snow golem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class SnowGolem extends PathfinderMob {
    /**
     * The game's class is concrete, under AbstractGolem.
     */
    protected SnowGolem(EntityType<? extends SnowGolem> type, Level level) {
        super(type, level);
    }
}
