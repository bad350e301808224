// Stand-in for Minecraft's ParticleTypes: the game's own particles the mod spawns (SRG-named ones keep their SRG name).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("f_175830_");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("f_123755_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("f_123789_");
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("f_123799_");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("f_123813_");

    private ParticleTypes() {
    }
}
