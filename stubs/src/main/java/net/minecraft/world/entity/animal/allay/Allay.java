// Stand-in for Minecraft's Allay: the allay.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Allay extends PathfinderMob {
    /**
     * The game's Allay is concrete.
     */
    protected Allay(EntityType<? extends Allay> type, Level level) {
        super(type, level);
    }
}
