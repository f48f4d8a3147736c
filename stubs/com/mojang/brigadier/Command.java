// Stand-in for Brigadier (stubs/, not part of the mod): what a command does when it runs; 1 or more is success.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
