// Stand-in for the spellbook mod's DamageSources: how its spells hand damage to a target.
package io.redspace.ironsspellbooks.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class DamageSources {
    private DamageSources() {
    }

    public static boolean applyDamage(Entity target, float damage, DamageSource source) {
        return target.hurt(source, damage);
    }
}
