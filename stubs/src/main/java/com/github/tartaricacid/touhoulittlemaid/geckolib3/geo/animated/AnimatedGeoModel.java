// Stand-in for the maid mod's bundled AnimatedGeoModel: a maid model's bones by name, parents first.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import java.util.Map;

public record AnimatedGeoModel(Map<String, AnimatedGeoBone> bones) implements ILocationModel {
}
