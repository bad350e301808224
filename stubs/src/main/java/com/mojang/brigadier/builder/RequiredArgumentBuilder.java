// Stand-in for brigadier's RequiredArgumentBuilder: a node taking a typed argument under its name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean accept(String token, Map<String, Object> arguments) {
        try {
            // One whitespace-free word per argument here, while brigadier's types read a
            // StringReader and can take quoted words.
            arguments.put(name, type.parse(token));
            return true;
        } catch (CommandSyntaxException exception) {
            return false;
        }
    }
}
