/*
 * Entry points that let other mods report spell casts to this mod and read or change a maid's
 * spell cooldowns. Every public method is a no-op on the client. Cooldown calls look up the
 * provider registered under the mod id through serverProvider, which returns null client-side, so
 * reads report zero and writes are skipped. onSpellCast forwards to the spring bloom return
 * bauble. refundCooldowns applies a ratio to one provider, or to the maid's whole manager when the
 * mod id is null.
 */
package com.github.pelriria.maidspell.api;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.item.bauble.springBloomReturn.SpringBloomReturnBauble;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

public final class MaidSpellHooks {
    private MaidSpellHooks() {
    }

    public static void onSpellCast(EntityMaid maid, String modId, String spellId, @Nullable LivingEntity target) {
        if (maid.level().isClientSide()) return;
        SpringBloomReturnBauble.onSpellCast(maid, modId, spellId, target);
    }

    public static void applyCooldown(EntityMaid maid, String modId, String spellId, int baseTicks) {
        ISpellBookProvider<?, ?> provider = serverProvider(maid, modId);
        if (provider != null) {
            provider.applySpellCooldown(maid, spellId, baseTicks);
        }
    }

    public static boolean isOnCooldown(EntityMaid maid, String modId, String spellId) {
        return getCooldownRemaining(maid, modId, spellId) > 0;
    }

    public static int getCooldownRemaining(EntityMaid maid, String modId, String spellId) {
        ISpellBookProvider<?, ?> provider = serverProvider(maid, modId);
        // An unknown mod id also gives 0, so isOnCooldown is false for it.
        return provider == null ? 0 : provider.getSpellCooldownRemaining(maid, spellId);
    }

    public static void refundCooldowns(EntityMaid maid, @Nullable String modId, double ratio) {
        if (maid.level().isClientSide()) return;
        if (modId == null) {
            SpellBookManager.getOrCreateManager(maid).refundCooldowns(maid, ratio);
            return;
        }
        ISpellBookProvider<?, ?> provider = SpellBookManager.getProvider(modId);
        if (provider != null) {
            provider.refundCooldowns(maid, ratio);
        }
    }

    @Nullable
    private static ISpellBookProvider<?, ?> serverProvider(EntityMaid maid, String modId) {
        return maid.level().isClientSide() ? null : SpellBookManager.getProvider(modId);
    }
}
