// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an equipment slot.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND }
