/*
 * Declares the mod's sound events in a deferred register under the touhou_little_maid_spell
 * namespace, resolved only after SOUNDS is registered on a mod event bus.
 */
package com.github.pelriria.maidspell.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's own sound events.
 */
public final class MaidSpellSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "touhou_little_maid_spell");

    /**
     * A variable-range event is heard over a distance that follows the playback volume; its
     * location repeats the registry name.
     */
    public static final RegistryObject<SoundEvent> PALM_BLACK_HOLE_EXPLOSION = SOUNDS.register("palm_black_hole_explosion",
            () -> SoundEvent.createVariableRangeEvent(new ResourceLocation("touhou_little_maid_spell", "palm_black_hole_explosion")));

    private MaidSpellSounds() {
    }
}
