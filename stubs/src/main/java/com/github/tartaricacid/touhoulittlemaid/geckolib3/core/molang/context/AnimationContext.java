// Stand-in for the maid mod's bundled AnimationContext: what animation expressions read; none are evaluated here.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.core.molang.context;

public class AnimationContext {
}
