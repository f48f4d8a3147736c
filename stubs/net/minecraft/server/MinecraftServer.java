// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the server: one overworld, its players and its commands.
package net.minecraft.server;

import java.io.PrintStream;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    /** Where what the players read is printed. */
    public final PrintStream out;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(PrintStream out) { this.out = out; }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return key.equals(Level.f_46428_) ? overworld : null; }
    public PlayerList m_6846_() { return playerList; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }
}
