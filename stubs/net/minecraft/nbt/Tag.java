// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an NBT value.
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type number: 8 string, 9 list, 10 compound. */
    int typeId();
}
