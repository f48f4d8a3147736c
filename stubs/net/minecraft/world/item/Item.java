// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an item kind.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    final int maxStackSize;

    public Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    @Override
    public String toString() { return ForgeRegistries.ITEMS.getKey(this).m_135815_(); }
}
