// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a player on the server, with a game mode and an operator level.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final String name;
    public GameType gameMode = GameType.SURVIVAL;
    public int permissionLevel = 4;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // An offline-mode server names players by their name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    /** The source of the commands this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack((ServerLevel) m_9236_(), permissionLevel, this::m_213846_);
    }
}
