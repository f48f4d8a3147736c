// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a mob that finds its way, such as a zombie or a skeleton.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<?> type, Level level) { super(type, level); }
}
