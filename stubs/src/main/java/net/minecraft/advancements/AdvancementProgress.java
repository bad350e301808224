// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> met = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = Set.copyOf(criteria);
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && met.add(criterion);
    }

    public boolean isDone() {
        return met.containsAll(criteria);
    }

    public boolean m_8193_() {
        return isDone();
    }
}
