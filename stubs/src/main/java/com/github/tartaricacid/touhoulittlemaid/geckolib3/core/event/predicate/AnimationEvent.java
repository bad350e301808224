// Stand-in for the maid mod's bundled AnimationEvent: the frame an animation is set up for.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.core.event.predicate;

public class AnimationEvent {
    private final float partialTick;

    public AnimationEvent(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
