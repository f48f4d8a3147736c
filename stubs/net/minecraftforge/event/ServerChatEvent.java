// Stand-in for Forge 47 (stubs/, not part of the mod): a player's chat line, before it is broadcast.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ServerChatEvent extends Event {
    private final ServerPlayer player;
    private final String rawText;

    public ServerChatEvent(ServerPlayer player, String rawText) {
        this.player = player;
        this.rawText = rawText;
    }

    public ServerPlayer getPlayer() { return player; }
    public String getRawText() { return rawText; }
    public Component getMessage() { return Component.m_237113_(rawText); }
}
