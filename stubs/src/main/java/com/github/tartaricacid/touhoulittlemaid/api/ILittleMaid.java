// Stand-in for the maid mod's ILittleMaid: how another mod adds to the maid mod, here its maid tasks.
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

public interface ILittleMaid {
    default void addMaidTask(TaskManager manager) {
    }
}
