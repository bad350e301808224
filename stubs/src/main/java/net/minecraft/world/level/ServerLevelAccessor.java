// Stand-in for Minecraft's ServerLevelAccessor: a view of a server level, such as the region a structure is placed in.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    default ServerLevel m_6018_() {
        return getLevel();
    }
}
