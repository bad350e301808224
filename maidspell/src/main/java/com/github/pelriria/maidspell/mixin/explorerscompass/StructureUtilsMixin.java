/*
 * Makes the compass mod's dimension-name lookup show a translated label for private retreat
 * dimensions. The hook runs at the head of the static getDimensionName and overrides the result
 * only when the retreat check matches, so every other dimension keeps the mod's own naming.
 */
package com.github.pelriria.maidspell.mixin.explorerscompass;

import com.github.pelriria.maidspell.dimension.TheRetreatDimension;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.chaosthedude.explorerscompass.util.StructureUtils", remap = false)
public abstract class StructureUtilsMixin {

    @Inject(method = "getDimensionName", at = @At("HEAD"), cancellable = true, remap = false)
    private static void maidspell$namePrivateRetreat(ResourceLocation dimension,
                                                    CallbackInfoReturnable<String> callback) {
        if (TheRetreatDimension.isPrivateRetreatDimension(dimension)) {
            // getString resolves the translation key through the language loaded on whichever side
            // runs this, so the label follows that side's language.
            callback.setReturnValue(
                    Component.m_237115_("dimension.touhou_little_maid_spell.independent_retreat").getString());
        }
    }
}
