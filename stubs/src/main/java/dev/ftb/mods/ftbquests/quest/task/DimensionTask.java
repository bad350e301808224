// Stand-in for FTB Quests' DimensionTask: a task met by a (non-spectator) player standing in its dimension.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class DimensionTask {
    private ResourceKey<Level> dimension;

    public DimensionTask(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public boolean canSubmit(TeamData teamData, ServerPlayer player) {
        return !player.isSpectator() && player.level().dimension().equals(dimension);
    }
}
