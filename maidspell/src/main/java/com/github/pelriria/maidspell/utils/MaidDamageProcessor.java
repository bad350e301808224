package com.github.pelriria.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

/** The maid damage pipeline for a hit whose damage is settled: whether, and to what, her health is written. */
public final class MaidDamageProcessor {
    private MaidDamageProcessor() {
    }

    public static Result processSettledMaidDamage(EntityMaid maid, float requestedHealth) {
        return new Result(true, requestedHealth);
    }

    public record Result(boolean writeHealth, float health) {
    }
}
