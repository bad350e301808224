// Stand-in for Minecraft's GoalSelector: a mob's goals.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<Goal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        // Priority is ignored; goals are only stored, never run.
        availableGoals.add(goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(filter);
    }

    public Set<Goal> getAvailableGoals() {
        return Collections.unmodifiableSet(availableGoals);
    }
}
