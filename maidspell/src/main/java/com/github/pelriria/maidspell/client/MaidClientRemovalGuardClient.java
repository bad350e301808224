package com.github.pelriria.maidspell.client;

import com.github.pelriria.maidspell.network.message.MaidClientRemovalGuardMessage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/** The client's side of the maid removal guard: the maids the server last told it to protect. */
public final class MaidClientRemovalGuardClient {
    private static final Map<Integer, UUID> PROTECTED = new ConcurrentHashMap<>();

    private MaidClientRemovalGuardClient() {
    }

    public static void receive(MaidClientRemovalGuardMessage message) {
        if (message.action() == MaidClientRemovalGuardMessage.Action.PROTECT) {
            PROTECTED.put(message.entityId(), message.uuid());
        } else {
            // UNPROTECT and STOP_TRACKING both release the guard; the uuid must match, so a stale
            // message for a reused entity id releases nothing.
            PROTECTED.remove(message.entityId(), message.uuid());
        }
    }

    public static boolean isProtected(Entity entity) {
        return entity.getUUID().equals(PROTECTED.get(entity.getId()));
    }
}
