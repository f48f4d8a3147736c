// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public int typeId() { return 9; }

    int elementType() { return isEmpty() ? 0 : get(0).typeId(); }

    public CompoundTag m_128728_(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int i) {
        return i < size() && get(i) instanceof StringTag s ? s.value() : "";
    }
}
