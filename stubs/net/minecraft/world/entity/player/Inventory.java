// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a player's 36 item slots.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);

    public int m_6643_() { return items.size(); }
    public ItemStack m_8020_(int slot) { return items.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
    public void m_6211_() { items.replaceAll(s -> ItemStack.f_41583_); }

    /** Puts the stack into the first empty slot; false when none is free. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
