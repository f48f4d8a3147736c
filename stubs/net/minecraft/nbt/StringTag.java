// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public int typeId() { return 8; }
    @Override public String toString() { return '"' + value + '"'; }
}
