// Stand-in for Brigadier (stubs/, not part of the mod): parses one word of a command into a value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The value of word, or an IllegalArgumentException when it does not parse. */
    T parse(String word);
}
