/*
 * Keeps a per-world record of which players have claimed a retreat maid, along with boxes of
 * structures bound to a player. claim and reset change the claim set and call m_77762_ only when
 * it actually changed. tryBeginSpawn and finishSpawn bracket a spawn with a pending set that is
 * never saved. bindStructure adds owner boxes and ownerAt returns the first box holding a
 * position. load and m_7176_ convert the claims and boxes to and from the "Claims" and
 * "Structures" list tags.
 */
package com.github.pelriria.maidspell.dimension;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

public final class HiddenRetreatMaidData extends SavedData {
    public static final String DATA_NAME = "touhou_little_maid_spell_retreat_maid_claims";
    private final Set<UUID> claimedPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Not written by m_7176_, so it always starts empty after load.
     */
    private final Set<UUID> pendingSpawns = ConcurrentHashMap.newKeySet();
    /**
     * Copy-on-write: each bind publishes a new immutable list, so ownerAt iterates a list that
     * cannot change during the loop.
     */
    private volatile List<StructureOwner> structureOwners = List.of();

    public boolean hasClaim(UUID player) {
        return claimedPlayers.contains(player);
    }

    /**
     * Returns false and leaves the data untouched if the player already has a claim.
     */
    public boolean claim(UUID player) {
        if (!claimedPlayers.add(player)) {
            return false;
        }
        m_77762_();
        return true;
    }

    /**
     * Returns false with no change if the player had no claim.
     */
    public boolean reset(UUID player) {
        if (!claimedPlayers.remove(player)) {
            return false;
        }
        m_77762_();
        return true;
    }

    // The pending set blocks a second spawn for the same player; the claim is checked again after
    // joining it in case it was made in between.
    public boolean tryBeginSpawn(UUID player) {
        // False if the player already claimed, or if another spawn for the player is already
        // pending.
        if (hasClaim(player) || !pendingSpawns.add(player)) {
            return false;
        }
        if (hasClaim(player)) {
            pendingSpawns.remove(player);
            return false;
        }
        return true;
    }

    /**
     * Only this method releases a successful tryBeginSpawn; until it runs, later tryBeginSpawn
     * calls for the player return false.
     */
    public void finishSpawn(UUID player) {
        pendingSpawns.remove(player);
    }

    public record StructureOwner(ResourceLocation dimension, int minX, int minY, int minZ,
                                 int maxX, int maxY, int maxZ, UUID player) {
        /**
         * Bounds are inclusive on every axis, e.g. with minX 0 and maxX 10, x=10 is inside and
         * x=11 is not.
         */
        boolean contains(ResourceLocation dimension, BlockPos pos) {
            return this.dimension.equals(dimension)
                    && pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                    && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
                    && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
        }

        /**
         * Compares only dimension and bounds, not player, so one box cannot be bound to a second
         * player.
         */
        boolean sameStructure(StructureOwner other) {
            return dimension.equals(other.dimension)
                    && minX == other.minX && minY == other.minY && minZ == other.minZ
                    && maxX == other.maxX && maxY == other.maxY && maxZ == other.maxZ;
        }
    }

    public void bindStructure(StructureOwner owner) {
        // A box already bound, under any player, is ignored, and m_77762_ is not called.
        if (structureOwners.stream().anyMatch(existing -> existing.sameStructure(owner))) {
            return;
        }
        var updated = new ArrayList<>(structureOwners);
        updated.add(owner);
        structureOwners = List.copyOf(updated);
        m_77762_();
    }

    @Nullable
    public UUID ownerAt(ResourceLocation dimension, BlockPos pos) {
        // Boxes may overlap; the earliest bound box containing the position decides the owner.
        for (StructureOwner owner : structureOwners) {
            if (owner.contains(dimension, pos)) {
                return owner.player;
            }
        }
        return null;
    }

    public static HiddenRetreatMaidData load(CompoundTag tag) {
        HiddenRetreatMaidData data = new HiddenRetreatMaidData();
        for (Tag element : tag.m_128437_("Claims", Tag.TAG_COMPOUND)) {
            CompoundTag claim = (CompoundTag) element;
            // Claim entries that fail the Player check are skipped instead of failing the whole
            // load.
            if (claim.m_128403_("Player")) {
                data.claimedPlayers.add(claim.m_128342_("Player"));
            }
        }
        List<StructureOwner> owners = new ArrayList<>();
        for (Tag element : tag.m_128437_("Structures", Tag.TAG_COMPOUND)) {
            CompoundTag structure = (CompoundTag) element;
            ResourceLocation dimension = ResourceLocation.m_135820_(structure.m_128461_("Dimension"));
            int[] box = structure.m_128465_("Bounds");
            // Drops entries with a null dimension, a missing Player, or Bounds whose length is not
            // 6 or whose min exceeds its max on any axis, e.g. {0,0,0,-1,5,5} is dropped because 0
            // > -1.
            if (dimension != null && structure.m_128403_("Player") && box.length == 6
                    && box[0] <= box[3] && box[1] <= box[4] && box[2] <= box[5]) {
                owners.add(new StructureOwner(dimension, box[0], box[1], box[2], box[3], box[4], box[5],
                        structure.m_128342_("Player")));
            }
        }
        data.structureOwners = List.copyOf(owners);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Pending spawns are left out on purpose, since only claims and structure boxes persist.
        ListTag claims = new ListTag();
        for (UUID player : claimedPlayers) {
            CompoundTag claim = new CompoundTag();
            claim.m_128362_("Player", player);
            claims.add(claim);
        }
        tag.m_128365_("Claims", claims);
        ListTag structures = new ListTag();
        for (StructureOwner owner : structureOwners) {
            CompoundTag structure = new CompoundTag();
            structure.m_128359_("Dimension", owner.dimension.toString());
            structure.m_128362_("Player", owner.player);
            // Stored as min x, y, z then max x, y, z, the same order load reads back.
            structure.m_128385_("Bounds", new int[]{owner.minX, owner.minY, owner.minZ, owner.maxX, owner.maxY, owner.maxZ});
            structures.add(structure);
        }
        tag.m_128365_("Structures", structures);
        return tag;
    }
}
