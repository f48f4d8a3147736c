// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): who runs a command: its level, permission level and where its replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final ServerLevel level;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(ServerLevel level, int permissionLevel, Consumer<Component> output) {
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public ServerLevel m_81372_() { return level; }
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get()); }
    public void m_81352_(Component message) { output.accept(message); }
}
