// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an attribute kind.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}
