// Stand-in for Minecraft's SoundEvents: the game's own sounds the mod plays (SRG-named ones keep their SRG name as id).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("block.amethyst_block.chime");
    public static final SoundEvent f_11983_ = sound("f_11983_");
    public static final SoundEvent f_11739_ = sound("f_11739_");
    public static final SoundEvent f_12514_ = sound("f_12514_");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
