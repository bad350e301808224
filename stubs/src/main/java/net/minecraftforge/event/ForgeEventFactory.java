// Stand-in for Forge's ForgeEventFactory: posts the game's hook events and reports what listeners decided.
package net.minecraftforge.event;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    // True when a listener cancelled the impact.
    public static boolean onProjectileImpact(Projectile projectile, HitResult hit) {
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(projectile, hit)).isCanceled();
    }
}
