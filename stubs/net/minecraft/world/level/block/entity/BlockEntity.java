// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): data kept with a block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
