// Stand-in for Minecraft's MobEffects: the game's own effects the mod applies.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81);
    public static final MobEffect f_19597_ = MOVEMENT_SLOWDOWN;

    private MobEffects() {
    }
}
