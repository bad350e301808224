// Stand-in for Minecraft's PlayerAdvancements: one player's progress on each advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(Advancement advancement) {
        return progress.computeIfAbsent(advancement, key -> new AdvancementProgress(key.getCriteria().keySet()));
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return getOrStartProgress(advancement);
    }

    /**
     * This only marks the criterion, while Minecraft also grants rewards and announces completion.
     */
    public boolean award(Advancement advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        return award(advancement, criterion);
    }
}
