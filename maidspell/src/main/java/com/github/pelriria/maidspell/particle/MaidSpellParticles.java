/*
 * Declares the mod's particle types in a deferred register under the touhou_little_maid_spell
 * namespace; the entries come into being only once PARTICLES is registered on a mod event bus.
 */
package com.github.pelriria.maidspell.particle;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 模组的粒子注册。
 */
public final class MaidSpellParticles {
    public static final DeferredRegister<SimpleParticleType> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "touhou_little_maid_spell");

    /**
     * The RegistryObject holds no particle until registration has run.
     */
    public static final RegistryObject<SimpleParticleType> VOID_SPELL =
            PARTICLES.register("void_spell", () -> new SimpleParticleType("touhou_little_maid_spell:void_spell"));

    private MaidSpellParticles() {}
}
