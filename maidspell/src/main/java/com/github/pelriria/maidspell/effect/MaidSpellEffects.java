/*
 * Registers the mod's two mob effects through one deferred register. Each RegistryObject holds a
 * value only after the register has run during registration.
 */
package com.github.pelriria.maidspell.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 模组的状态效果注册。
 */
public final class MaidSpellEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "touhou_little_maid_spell");

    /**
     * The constructor reference is a supplier, so each effect instance is built when the registry
     * fires, not when this class loads.
     */
    public static final RegistryObject<MobEffect> STARANCHOR_STUN = EFFECTS.register("staranchor_stun", StaranchorStunEffect::new);
    public static final RegistryObject<MobEffect> VOID_WALK = EFFECTS.register("void_walk", VoidWalkEffect::new);

    private MaidSpellEffects() {}
}
