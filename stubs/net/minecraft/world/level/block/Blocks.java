// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the blocks the mod and the stand-in world use.
package net.minecraft.world.level.block;

import static net.minecraftforge.registries.ForgeRegistries.BLOCKS;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public class Blocks {
    /**
     * Each block gets only the properties listed here, so chest, water and farmland have one
     * state, where Minecraft gives them properties such as facing, level and moisture.
     */
    public static final Block f_50016_ = BLOCKS.register("minecraft:air", new Block());
    public static final Block f_50627_ = BLOCKS.register("minecraft:cave_air", new Block());
    public static final Block f_50626_ = BLOCKS.register("minecraft:void_air", new Block());
    public static final Block f_50087_ = BLOCKS.register("minecraft:chest", new Block());
    public static final Block f_50091_ = BLOCKS.register("minecraft:crafting_table", new Block());
    public static final Block f_50652_ = BLOCKS.register("minecraft:cobblestone", new Block());
    public static final Block f_50222_ = BLOCKS.register("minecraft:stone_bricks", new Block());
    public static final Block f_50705_ = BLOCKS.register("minecraft:oak_planks", new Block());
    public static final Block f_50058_ = BLOCKS.register("minecraft:glass", new Block());
    public static final Block f_50074_ = BLOCKS.register("minecraft:gold_block", new Block());
    public static final Block f_50493_ = BLOCKS.register("minecraft:dirt", new Block());
    public static final Block f_50093_ = BLOCKS.register("minecraft:farmland", new Block());
    public static final Block f_49990_ = BLOCKS.register("minecraft:water", new LiquidBlock());
    public static final Block f_50752_ = BLOCKS.register("minecraft:bedrock", new Block());
    public static final Block GRASS_BLOCK = BLOCKS.register("minecraft:grass_block", new Block());

    static {
        BLOCKS.register("minecraft:stone", new Block());
        BLOCKS.register("minecraft:oak_log", new Block());
        BLOCKS.register("minecraft:oak_door", new Block(new Property<>("half", List.of("lower", "upper"))));
        BLOCKS.register("minecraft:red_bed", new Block(new Property<>("part", List.of("foot", "head"))));
    }
}
