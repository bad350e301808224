/*
 * Aligns the ripple part of a maid model with the age of a palm black hole cast by the Wine Fox
 * boss, after the model's custom animations are applied. The hook runs when setCustomAnimations
 * returns. It does nothing if that method returned false, if the animated entity is not the boss,
 * or if the boss is not casting. Otherwise it looks up black holes owned by the caster and passes
 * the first one's age to the alignment helper.
 */
package com.github.pelriria.maidspell.mixin.iss;

import com.github.tartaricacid.touhoulittlemaid.client.entity.GeckoMaidEntity;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.event.predicate.AnimationEvent;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.molang.context.AnimationContext;
import com.github.pelriria.maidspell.compat.irons_spellbooks.client.animation.PalmBlackHoleRippleAlignment;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GeckoMaidEntity.class, remap = false)
public abstract class PalmBlackHoleRippleAlignmentMixin {

    @Inject(method = "setCustomAnimations", at = @At("RETURN"))
    private void maidspell$alignPalmRipples(AnimationContext context, AnimationEvent event,
                                            CallbackInfoReturnable<Boolean> result) {
        // A false result from the original method means its animations were not applied, so the
        // ripple alignment is skipped as well.
        if (!result.getReturnValueZ()) {
            return;
        }

        // Casting through Object lets the mixin instance reach the target class's own methods.
        GeckoMaidEntity<?> animated = (GeckoMaidEntity<?>) (Object) this;
        if (!(animated.getEntity() instanceof MagicalWinefoxBossEntity witch)
                || !witch.isCastingPalmBlackHole()) {
            return;
        }

        // Candidates come from a query around the caster's bounds using the 48.0 argument. They
        // are filtered to black holes whose belongsTo accepts this caster; when none match, the
        // loop never runs and the model keeps its pose.
        var rituals = witch.m_9236_().m_6443_(
                PalmBlackHoleEntity.class,
                witch.m_20191_().m_82400_(48.0D),
                ritual -> ritual.belongsTo(witch));
        // Only the first black hole owned by the caster drives the ripple animation
        for (PalmBlackHoleEntity ritual : rituals) {
            // The age comes from visualAge, given this frame's partial tick from the animation
            // event.
            PalmBlackHoleRippleAlignment.align(animated.getCurrentModel(),
                    ritual.visualAge(event.getPartialTick()));
            break;
        }
    }
}
