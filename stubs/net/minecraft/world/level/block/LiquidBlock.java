// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a fluid block such as water.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
}
