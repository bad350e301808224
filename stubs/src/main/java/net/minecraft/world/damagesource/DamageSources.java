// Stand-in for Minecraft's DamageSources: a level's makers of the game's damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    /**
     * Holds unbound direct holders here, where Minecraft's DamageSources fetches each type from
     * the level's registry.
     */
    private static final DamageType FELL_OUT_OF_WORLD = new DamageType("outOfWorld");
    private static final DamageType THROWN = new DamageType("thrown");

    public DamageSource fellOutOfWorld() {
        return new DamageSource(Holder.direct(FELL_OUT_OF_WORLD), null, null);
    }

    public DamageSource m_269341_() {
        return fellOutOfWorld();
    }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return new DamageSource(Holder.direct(THROWN), projectile, thrower);
    }

    public DamageSource m_269104_(Entity projectile, Entity thrower) {
        return thrown(projectile, thrower);
    }
}
