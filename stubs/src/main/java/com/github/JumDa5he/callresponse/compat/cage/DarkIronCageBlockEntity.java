// Stand-in for Call Response's DarkIronCageBlockEntity: a cage that takes a living entity out of the world.
package com.github.JumDa5he.callresponse.compat.cage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DarkIronCageBlockEntity {
    public boolean capture(LivingEntity living, Player captor, BlockPos origin) {
        if (!living.isAlive()) {
            return false;
        }
        living.discard();
        return true;
    }
}
