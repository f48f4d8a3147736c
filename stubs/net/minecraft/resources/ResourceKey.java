// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a typed key, such as a dimension's.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
