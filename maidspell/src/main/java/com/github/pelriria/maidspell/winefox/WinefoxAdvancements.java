/*
 * Gives a player every criterion of one fixed advancement through the server's advancement
 * manager, and does nothing when that advancement is not loaded or the player's progress check
 * already passes.
 */
package com.github.pelriria.maidspell.winefox;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

public final class WinefoxAdvancements {
    private static final ResourceLocation VOID_SECRET = new ResourceLocation(
            "touhou_little_maid_spell",
            "star_journey/void_secret"
    );

    private WinefoxAdvancements() {
    }

    public static void grantVoidSecret(ServerPlayer player) {
        ServerAdvancementManager manager = player.m_284548_().m_7654_().m_129889_();
        Advancement advancement = manager.m_136041_(VOID_SECRET);
        if (advancement == null) {
            return;
        }
        PlayerAdvancements progress = player.m_8960_();
        if (progress.m_135996_(advancement).m_8193_()) {
            return;
        }
        // Each key of the advancement's criterion map is awarded in turn, so the whole advancement
        // completes in one call.
        advancement.m_138325_().keySet().forEach(criterion -> progress.m_135988_(advancement, criterion));
    }
}
