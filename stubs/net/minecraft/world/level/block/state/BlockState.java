// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * States are new records equal by value, where Minecraft shares one instance per state.
 */
public record BlockState(Block block, Map<Property<?>, Object> values) {
    public Block m_60734_() { return block; }

    public boolean m_60795_() { return block == Blocks.f_50016_ || block == Blocks.f_50627_ || block == Blocks.f_50626_; }

    public boolean m_278721_() { return block instanceof LiquidBlock; }

    public Collection<Property<?>> m_61147_() { return values.keySet(); }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) { return (T) values.get(property); }

    /** This state with property set to the value whose name is given. */
    public BlockState with(String property, String value) {
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        for (Property<?> p : values.keySet()) {
            if (p.m_61708_().equals(property) && p.values().contains(value)) changed.put(p, value);
        }
        return new BlockState(block, changed);
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + e.getValue())
                .reduce((a, b) -> a + "," + b).map(s -> "[" + s + "]").orElse("");
        // Prints the bare id, where Minecraft prints Block{id} before the properties.
        return ForgeRegistries.BLOCKS.getKey(block) + props;
    }
}
