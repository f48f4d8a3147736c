// Stand-in for Brigadier (stubs/, not part of the mod): holds the registered commands and runs typed lines.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    /** Runs line for source: each word must fit a child the source may use, and the last node must have a command. */
    public int execute(String line, S source) {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : line.trim().split(" +")) {
            node = next(node.getChildren(), word, source, arguments);
            if (node == null) throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static <S> ArgumentBuilder<S, ?> next(List<ArgumentBuilder<S, ?>> children, String word, S source, Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(source) && child.accept(word, arguments)) return child;
        }
        return null;
    }
}
