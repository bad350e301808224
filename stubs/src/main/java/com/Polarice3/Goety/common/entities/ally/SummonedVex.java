// Stand-in for Goety's summoned vex: a vex owned by the one who summoned it.
package com.Polarice3.Goety.common.entities.ally;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class SummonedVex extends PathfinderMob implements OwnableEntity {
    public static final EntityType<SummonedVex> TYPE = new EntityType<>(SummonedVex::new, 0.4F, 0.8F);

    @Nullable
    private UUID ownerUUID;

    public SummonedVex(EntityType<? extends SummonedVex> type, Level level) {
        super(type, level);
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }
}
