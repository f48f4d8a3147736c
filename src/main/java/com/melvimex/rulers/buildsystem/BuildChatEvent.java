package com.melvimex.rulers.buildsystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BuildChatEvent {
    private static final Pattern BUILD_PATTERN = Pattern.compile("(?i)Go build from (-?\\d+) (-?\\d+) (-?\\d+) to (-?\\d+) (-?\\d+) (-?\\d+)");

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        String message = event.getMessage().getString();
        ServerPlayer player = event.getPlayer();

        Matcher matcher = BUILD_PATTERN.matcher(message);
        // Build mode switches to Creative, so it asks the permission level /gamemode asks
        if (matcher.find() && player.m_20310_(2)) {
            event.setCanceled(true); // Keep the chat quiet 
            BlockPos pos1 = new BlockPos(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
            BlockPos pos2 = new BlockPos(Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)), Integer.parseInt(matcher.group(6)));
            BuildManager.startBuilding(player, pos1, pos2);
        } else if (message.equalsIgnoreCase("Finished") && BuildManager.activeBuildZones.containsKey(player.m_20148_())) {
            event.setCanceled(true);
            BuildManager.finishBuilding(player);
        }
    }
}
