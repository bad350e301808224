// Stand-in for Minecraft's OwnableEntity: an entity with an owner, found by id in its level.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    Level level();

    @Nullable
    default LivingEntity getOwner() {
        UUID ownerUUID = getOwnerUUID();
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }

    @Nullable
    default LivingEntity m_269323_() {
        return getOwner();
    }
}
