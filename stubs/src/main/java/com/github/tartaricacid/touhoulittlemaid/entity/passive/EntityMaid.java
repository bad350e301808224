// Stand-in for the maid mod's EntityMaid: a tameable maid.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class EntityMaid extends TamableAnimal {
    public static final EntityType<EntityMaid> TYPE = new EntityType<>(EntityMaid::new);

    public EntityMaid(EntityType<EntityMaid> type, Level level) {
        super(type, level);
    }
}
