// Stand-in for Minecraft's Advancement: an advancement's criteria, all of which must be met.
package net.minecraft.advancements;

import java.util.Map;

public class Advancement {
    private final Map<String, Criterion> criteria;

    public Advancement(Map<String, Criterion> criteria) {
        this.criteria = Map.copyOf(criteria);
    }

    public Map<String, Criterion> getCriteria() {
        return criteria;
    }

    public Map<String, Criterion> m_138325_() {
        return getCriteria();
    }
}
