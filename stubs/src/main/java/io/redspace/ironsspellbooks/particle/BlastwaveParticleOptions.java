// Stand-in for the spellbook mod's BlastwaveParticleOptions: an expanding ring of a colour and a size.
package io.redspace.ironsspellbooks.particle;

import net.minecraft.core.particles.ParticleOptions;

import org.joml.Vector3f;

public record BlastwaveParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
