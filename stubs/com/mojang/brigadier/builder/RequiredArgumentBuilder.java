// Stand-in for Brigadier (stubs/, not part of the mod): a node that parses one word into a named argument.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    @Override
    public boolean accept(String word, Map<String, Object> arguments) {
        try {
            arguments.put(name, type.parse(word));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
