// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the items the mod and the stand-in world use.
package net.minecraft.world.item;

import static net.minecraftforge.registries.ForgeRegistries.ITEMS;

public class Items {
    public static final Item f_41852_ = ITEMS.register("minecraft:air", new Item(64));
    public static final Item f_42276_ = ITEMS.register("minecraft:grass_block", new Item(64));
    public static final Item f_42329_ = ITEMS.register("minecraft:dirt", new Item(64));
    public static final Item f_42594_ = ITEMS.register("minecraft:cobblestone", new Item(64));
    public static final Item f_42647_ = ITEMS.register("minecraft:oak_planks", new Item(64));
    public static final Item f_41837_ = ITEMS.register("minecraft:oak_log", new Item(64));
    public static final Item f_42018_ = ITEMS.register("minecraft:stone_bricks", new Item(64));
    public static final Item f_41904_ = ITEMS.register("minecraft:glass", new Item(64));
    public static final Item f_41912_ = ITEMS.register("minecraft:gold_block", new Item(64));

    // Items of the other blocks, and the companion mod's rifle.
    static {
        for (String id : new String[] {"chest", "crafting_table", "farmland", "bedrock", "stone", "oak_door", "red_bed"}) {
            ITEMS.register("minecraft:" + id, new Item(64));
        }
        ITEMS.register("jeg:rifle", new Item(1));
    }
}
