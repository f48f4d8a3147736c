// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        this.stack = stack;
        m_6034_(x, y, z);
    }

    public ItemStack m_32055_() { return stack; }

    /** An item whose stack was used up is gone. */
    @Override
    public void tick() {
        super.tick();
        if (stack.m_41619_()) m_146870_();
    }
}
