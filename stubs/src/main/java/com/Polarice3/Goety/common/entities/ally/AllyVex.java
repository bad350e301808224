// Stand-in for Goety's summoned vex: a vex owned by the one who summoned it.
package com.Polarice3.Goety.common.entities.ally;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class AllyVex extends PathfinderMob implements OwnableEntity {
    public static final EntityType<AllyVex> TYPE = new EntityType<>(AllyVex::new, 0.4F, 0.8F);

    @Nullable
    private UUID ownerUUID;

    public AllyVex(EntityType<? extends AllyVex> type, Level level) {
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

    @Nullable
    @Override
    public LivingEntity getOwner() {
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }
}
