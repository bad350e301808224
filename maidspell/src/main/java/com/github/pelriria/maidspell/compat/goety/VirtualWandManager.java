/*
 * Keeps a shared registry that maps UUIDs to VirtualWandContext in a ConcurrentHashMap. create
 * checks its inputs, builds a new virtual wand stack tagged with a random UUID under CONTEXT_TAG,
 * and registers a context for it. Handlers and flush read that UUID back from the stack's tag to
 * find the context. A context leaves the map by release, releaseMaid or clearAll, or when get
 * finds it invalid. Each of these removals also calls release on the context, so handlers that are
 * still around stop writing to the bag.
 */
package com.github.pelriria.maidspell.compat.goety;

import com.Polarice3.Goety.common.items.handler.FocusBagItemHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class VirtualWandManager {
    /**
     * The tag key under which the context UUID is stored. create, get and release(ItemStack) all
     * use it.
     */
    private static final String CONTEXT_TAG = "MaidSpellVirtualWand";
    private static final Map<UUID, VirtualWandContext> CONTEXTS = new ConcurrentHashMap<>();

    private VirtualWandManager() {
    }

    public record Handle(UUID id, ItemStack stack) {
    }

    @Nullable
    public static Handle create(EntityMaid maid, ItemStack bag, int focusSlot, ItemStack focus) {
        // Returns null, and registers nothing, for a null maid, a null bag or focus, a bag or
        // focus whose m_41619_ is true, or a negative slot.
        if (maid == null || bag == null || bag.m_41619_() || focus == null || focus.m_41619_() || focusSlot < 0) {
            return null;
        }

        FocusBagItemHandler handler;
        // Any RuntimeException from FocusBagItemHandler.get becomes a null result instead of being
        // thrown.
        try {
            handler = FocusBagItemHandler.get(bag);
        } catch (RuntimeException exception) {
            return null;
        }
        // The upper bound is checked against the slot count of the handler that was just obtained.
        if (focusSlot >= handler.getSlots()) {
            return null;
        }

        Item item = GoetyCompatItems.VIRTUAL_GOETY_WAND.get();
        UUID id = UUID.randomUUID();
        ItemStack stack = new ItemStack(item);
        // The UUID is both the tag value and the map key, so any stack carrying this tag reaches
        // the same context.
        stack.m_41784_().m_128362_(CONTEXT_TAG, id);
        CONTEXTS.put(id, new VirtualWandContext(id, maid, handler, focusSlot, focus));
        return new Handle(id, stack);
    }

    // Invalid contexts are dropped and released on lookup.
    @Nullable
    static VirtualWandContext get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }

        CompoundTag tag = stack.m_41783_();
        // A stack without the tag is not a registered virtual wand and gets null.
        if (tag == null || !tag.m_128403_(CONTEXT_TAG)) {
            return null;
        }

        UUID id = tag.m_128342_(CONTEXT_TAG);
        VirtualWandContext context = CONTEXTS.get(id);
        if (context == null) {
            return null;
        }
        if (!context.isValid()) {
            // The two-argument remove deletes the entry only if it still maps to this same
            // context. An entry that has already been replaced or removed is left untouched.
            CONTEXTS.remove(id, context);
            context.release();
            return null;
        }
        return context;
    }

    public static void release(@Nullable UUID id) {
        if (id == null) {
            return;
        }

        // An unknown or already released id has nothing to remove, so this does nothing.
        VirtualWandContext context = CONTEXTS.remove(id);
        if (context != null) {
            context.release();
        }
    }

    public static void release(@Nullable ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128403_(CONTEXT_TAG)) {
            release(tag.m_128342_(CONTEXT_TAG));
        }
    }

    public static void flush(@Nullable ItemStack stack) {
        // Going through get means an invalid context is dropped and released instead of being
        // flushed into the bag.
        VirtualWandContext context = get(stack);
        if (context != null) {
            context.flush();
        }
    }

    public static void releaseMaid(UUID maidId) {
        if (maidId == null) {
            return;
        }

        // Removes and releases every context whose maid UUID matches. Contexts of other maids are
        // kept.
        CONTEXTS.entrySet().removeIf(entry -> {
            VirtualWandContext context = entry.getValue();
            if (!maidId.equals(context.maidId())) {
                return false;
            }

            context.release();
            return true;
        });
    }

    public static void clearAll() {
        // Releases first so that holders see released contexts, then empties the map.
        for (VirtualWandContext context : CONTEXTS.values()) {
            context.release();
        }
        CONTEXTS.clear();
    }

    /**
     * Counts every registered context, including invalid ones that no get call has dropped yet.
     */
    static int activeContextCount() {
        return CONTEXTS.size();
    }
}
