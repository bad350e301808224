// Stand-in for the spellbook mod's ParticleHelper: its own particles.
package io.redspace.ironsspellbooks.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;

public final class ParticleHelper {
    public static final ParticleOptions UNSTABLE_ENDER = new SimpleParticleType("irons_spellbooks:unstable_ender");

    private ParticleHelper() {
    }
}
