// Stand-in for the maid mod's MaidModelInfo: what a model pack's maid_model.json says of one model.
package com.github.tartaricacid.touhoulittlemaid.client.resource.pojo;

import net.minecraft.resources.ResourceLocation;

public record MaidModelInfo(ResourceLocation texture, float getRenderEntityScale) {
}
