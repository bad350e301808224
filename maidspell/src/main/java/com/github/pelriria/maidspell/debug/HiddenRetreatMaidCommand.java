/*
 * Registers the command maidspell_retreat_maid, which needs permission level 2 and has the
 * subcommands status and reset, each taking a player UUID. Both run one shared handler: it fetches
 * the server's HiddenRetreatMaidData from HiddenRetreatMaidRegistry, then either removes or checks
 * the player's claim. It reports the result in a message whose key ends with the action, and
 * returns 1 for true and 0 for false.
 */
package com.github.pelriria.maidspell.debug;

import com.github.pelriria.maidspell.compat.touhou_little_maid.HiddenRetreatMaidRegistry;
import com.github.pelriria.maidspell.dimension.HiddenRetreatMaidData;

import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "touhou_little_maid_spell")
public final class HiddenRetreatMaidCommand {
    private HiddenRetreatMaidCommand() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        var command = Commands.m_82127_("maidspell_retreat_maid").requires(source -> source.m_6761_(2));
        // The loop variable is captured by each lambda, so every subcommand's handler knows which
        // action it serves.
        for (String action : new String[]{"status", "reset"}) {
            command.then(Commands.m_82127_(action).then(Commands.m_82129_("player_uuid", UuidArgument.m_113850_()).executes(context -> {
                UUID player = UuidArgument.m_113853_(context, "player_uuid");
                HiddenRetreatMaidData data = HiddenRetreatMaidRegistry.get(context.getSource().m_81377_());
                // For reset, value is true only if a claim existed and was removed; for status, it
                // tells whether a claim exists now.
                boolean value = "reset".equals(action) ? data.reset(player) : data.hasClaim(player);
                context.getSource().m_288197_(() -> Component.m_237110_(
                        "commands.touhou_little_maid_spell.retreat_maid." + action,
                        player.toString(),
                        value
                ), "reset".equals(action));
                // The command result is 1 or 0, so callers can test the outcome without reading
                // the message.
                return value ? 1 : 0;
            })));
        }
        event.getDispatcher().register(command);
    }
}
