// Stand-in for the maid mod's IMaidTask: a job a maid is given, run through the brain activities it makes for her.
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.behavior.Behavior;

public interface IMaidTask {
    ResourceLocation getUid();

    List<Behavior<? super EntityMaid>> createBrainTasks(EntityMaid maid);
}
