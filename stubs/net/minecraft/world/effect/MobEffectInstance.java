// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an effect with its duration and strength.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
}
