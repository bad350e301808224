// Stand-in for NeoForge's EntityJoinLevelEvent: the one join event, reaching listeners of both loaders.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends net.minecraftforge.event.entity.EntityJoinLevelEvent {
    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity, level);
    }
}
