// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the server's level, with its saved data.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server) { super(server); }

    public DimensionDataStorage m_8895_() { return dataStorage; }
}
