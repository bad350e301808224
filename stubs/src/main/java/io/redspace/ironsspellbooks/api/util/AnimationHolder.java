// Stand-in for the spellbook mod's AnimationHolder: the caster animation a cast plays.
package io.redspace.ironsspellbooks.api.util;

public record AnimationHolder(String path, boolean playOnce, boolean animatesLegs) {
    private static final AnimationHolder NONE = new AnimationHolder("", true, false);

    public static AnimationHolder none() {
        return NONE;
    }
}
