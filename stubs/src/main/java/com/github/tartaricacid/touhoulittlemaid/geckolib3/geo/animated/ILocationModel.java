// Stand-in for the maid mod's ILocationModel: a maid model whose bones can be located, as layers draw at them.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

public interface ILocationModel {
}
