// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an effect kind.
package net.minecraft.world.effect;

public class MobEffect {
}
