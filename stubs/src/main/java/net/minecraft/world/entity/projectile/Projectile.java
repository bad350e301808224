// Stand-in for Minecraft's Projectile: an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    @Nullable
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        // Kept as a reference only, not saved by id as in the game.
        this.owner = owner;
    }

    public void m_5602_(@Nullable Entity owner) {
        setOwner(owner);
    }

    @Nullable
    public Entity getOwner() {
        return owner;
    }

    @Nullable
    public Entity m_19749_() {
        return getOwner();
    }
}
