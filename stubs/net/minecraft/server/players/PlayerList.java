// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public final List<ServerPlayer> players = new ArrayList<>();

    /** Every player reads the message. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.m_213846_(message);
    }
}
