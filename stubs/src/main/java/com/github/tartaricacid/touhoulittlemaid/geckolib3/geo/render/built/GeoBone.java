// Stand-in for the maid mod's bundled built GeoBone: a model bone as its file gives it, in pixels and degrees, with its
// cubes as origin and size.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.render.built;

import java.util.List;

import org.joml.Vector3f;

public record GeoBone(String name, GeoBone parent, Vector3f pivot, Vector3f rotation, List<float[]> cubes) {
}
