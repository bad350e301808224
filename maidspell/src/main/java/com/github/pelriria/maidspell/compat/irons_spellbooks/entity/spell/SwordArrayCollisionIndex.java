/*
 * Buckets values into square 2-block cells on the X and Z axes, clipped to a fixed bounding box,
 * so that `query` returns every value whose box shares at least one cell with the query box. `add`
 * appends a value to each cell its box covers, and `query` merges those cell lists. The Y axis is
 * ignored, so results are only candidates that callers must test again precisely.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.LongConsumer;

import net.minecraft.world.phys.AABB;

/** Uniform XZ grid for broad-phase queries inside a fixed bounding box. */
final class SwordArrayCollisionIndex<T> {
    /**
     * Cell edge in blocks: a box spanning x 1.5 to 4.1 covers cells 0 through 2.
     */
    private static final double CELL_SIZE = 2.0D;

    private final AABB bounds;
    private final Map<Long, List<T>> cells = new HashMap<>();

    SwordArrayCollisionIndex(AABB bounds) {
        this.bounds = bounds;
    }

    /**
     * Boxes that miss the bounds are dropped; a box spanning several cells puts the value into
     * each of them.
     */
    void add(T value, AABB box) {
        if (!bounds.m_82381_(box))
            return;

        visit(box, key -> cells.computeIfAbsent(key, ignored -> new ArrayList<>()).add(value));
    }

    Set<T> query(AABB box) {
        // A value stored in several overlapping cells is collected once, and iteration follows the
        // order in which it was first reached.
        Set<T> result = new LinkedHashSet<>();
        if (!bounds.m_82381_(box))
            return result;

        visit(box, key -> {
            List<T> bucket = cells.get(key);
            if (bucket != null)
                result.addAll(bucket);
        });
        return result;
    }

    private void visit(AABB box, LongConsumer visitor) {
        // The range is clipped to the bounds so it stays finite, and both ends are inclusive.
        int minX = cell(Math.max(bounds.f_82288_, box.f_82288_));
        int maxX = cell(Math.min(bounds.f_82291_, box.f_82291_));
        int minZ = cell(Math.max(bounds.f_82290_, box.f_82290_));
        int maxZ = cell(Math.min(bounds.f_82293_, box.f_82293_));
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // pack the cell coordinates into one key: x in the high half, z in the low half
                visitor.accept(((long) x << 32) | (z & 0xFFFFFFFFL));
            }
        }
    }

    private static int cell(double coordinate) {
        // Floor rather than a plain cast keeps negative coordinates right: -0.5 / 2 gives cell -1,
        // not 0.
        return (int) Math.floor(coordinate / CELL_SIZE);
    }
}
