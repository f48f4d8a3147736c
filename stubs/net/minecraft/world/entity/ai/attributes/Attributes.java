// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the attributes the mod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22277_ = new Attribute("generic.follow_range");
}
