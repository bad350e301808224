/*
 * Adds the shared retreat dimension to the dimension list a quest library builds from a running
 * server. The hook runs when the constructor returns, so the list is already filled and the
 * retreat id is added only if missing.
 */
package com.github.pelriria.maidspell.mixin.ftbquests;

import com.github.pelriria.maidspell.dimension.TheRetreatDimension;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftblibrary.util.KnownServerRegistries", remap = false)
public abstract class KnownServerRegistriesMixin {

    @Shadow
    @Final
    public List<ResourceLocation> dimensions;

    @Inject(method = "<init>(Lnet/minecraft/server/MinecraftServer;)V", at = @At("RETURN"), remap = false)
    private void maidspell$includeRetreatTaskDimension(CallbackInfo callback) {
        ResourceLocation retreat = TheRetreatDimension.getSharedRetreatDimension().m_135782_();
        // The contains check keeps the retreat id from appearing twice when the server already
        // reports it.
        if (!dimensions.contains(retreat)) {
            dimensions.add(retreat);
            // Sorting with a null comparator uses ResourceLocation's natural ordering, so the
            // appended id is put in order with the rest.
            dimensions.sort(null);
        }
    }
}
