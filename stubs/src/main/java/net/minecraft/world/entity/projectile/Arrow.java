// Stand-in for Minecraft's Arrow: a projectile a living entity shoots.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public static final EntityType<Arrow> TYPE = new EntityType<>(Arrow::new);

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        this(TYPE, level);
        // Only the owner is set, not the shooter's position.
        setOwner(shooter);
    }
}
