// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): loot table ids.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceLocation f_78742_ = new ResourceLocation("minecraft", "chests/simple_dungeon");
}
