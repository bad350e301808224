// Stand-in for Minecraft's EntityAccess: what the level's entity index knows of an entity.
package net.minecraft.world.level.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public interface EntityAccess {
    int getId();

    UUID getUUID();

    BlockPos blockPosition();

    void setLevelCallback(EntityInLevelCallback callback);
}
