// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a block kind.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    private final BlockState defaultState;

    /** A block whose states are the values of properties; the first value of each is the default. */
    public Block(Property<?>... properties) {
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.values().get(0));
        defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() { return defaultState; }

    /** The item of the same name, or AIR when there is none. */
    public Item m_5456_() {
        Item item = ForgeRegistries.ITEMS.getValue(ForgeRegistries.BLOCKS.getKey(this));
        return item == null ? Items.f_41852_ : item;
    }

    /** One of the block's item, or nothing when that item is AIR. */
    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        List<ItemStack> drops = new ArrayList<>();
        Item item = state.m_60734_().m_5456_();
        if (item != Items.f_41852_) drops.add(new ItemStack(item));
        return drops;
    }
}
