// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a player's game mode.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE }
