// Stand-in for the spellbook mod's TargetEntityCastData: the entity a cast was aimed at.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TargetEntityCastData implements ICastData {
    private final UUID targetUuid;

    public TargetEntityCastData(LivingEntity target) {
        this.targetUuid = target.getUUID();
    }

    public LivingEntity getTarget(ServerLevel level) {
        return level.getEntity(targetUuid) instanceof LivingEntity living ? living : null;
    }

    @Override
    public void reset() {
    }
}
