// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a named block state property and its values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public record Property<T>(String name, List<T> values) {
    public String m_61708_() { return name; }
}
