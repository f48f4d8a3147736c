// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a command argument that is a namespaced id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); }

    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(String word) {
        // A bad id throws `IllegalArgumentException` here, while Minecraft's argument throws a
        // command syntax exception.
        if (!word.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid id: " + word);
        return new ResourceLocation(word);
    }
}
