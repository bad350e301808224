// Stand-in for Minecraft's UuidArgument: a command argument holding a UUID in its usual hyphenated form.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<UUID> {
    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UuidArgument m_113850_() {
        return uuid();
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    public static UUID m_113853_(CommandContext<CommandSourceStack> context, String name) {
        return getUuid(context, name);
    }

    @Override
    public UUID parse(String token) throws CommandSyntaxException {
        // The whole token must match here, while the game reads only the leading run of hex digits
        // and hyphens from the input.
        if (!token.matches("\\p{XDigit}{1,8}-\\p{XDigit}{1,4}-\\p{XDigit}{1,4}-\\p{XDigit}{1,4}-\\p{XDigit}{1,12}")) {
            throw new CommandSyntaxException("Invalid UUID: " + token);
        }
        return UUID.fromString(token);
    }
}
