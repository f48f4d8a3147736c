// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a chest's block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public class ChestBlockEntity extends BlockEntity {
    public ResourceLocation lootTable;
    public long lootTableSeed;

    public void m_59626_(ResourceLocation table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }
}
