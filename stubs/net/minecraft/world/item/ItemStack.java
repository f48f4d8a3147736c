// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a count of one item.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public boolean m_41619_() { return item == Items.f_41852_ || count <= 0; }
    public void m_41774_(int n) { count -= n; }
    public void m_41769_(int n) { count += n; }
    public int m_41741_() { return item.maxStackSize; }
    /**
     * The stub copies even an empty stack, unlike Minecraft, which gives EMPTY.
     */
    public ItemStack m_41777_() { return new ItemStack(item, count); }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", ForgeRegistries.ITEMS.getKey(item).toString());
        // The stub saves Count as an int, where Minecraft saves and reads it as a byte.
        tag.m_128405_("Count", count);
        return tag;
    }

    /** The stack saved in tag, or EMPTY for an unknown item. */
    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        return item == null ? f_41583_ : new ItemStack(item, tag.m_128451_("Count"));
    }

    @Override
    public String toString() { return m_41613_() + " " + ForgeRegistries.ITEMS.getKey(m_41720_()); }
}
