// Stand-in for the spellbook mod's SpellAnimations: its stock caster animations.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.util.AnimationHolder;

public final class SpellAnimations {
    public static final AnimationHolder CHARGE_ANIMATION = new AnimationHolder("charge_arms", false, false);
    public static final AnimationHolder TOUCH_GROUND_ANIMATION = new AnimationHolder("touch_ground", true, false);

    private SpellAnimations() {
    }
}
