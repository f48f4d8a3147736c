package com.melvimex.rulers.buildsystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BuildEvents {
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

    @SubscribeEvent
    public static void onBlockPlace(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && BuildManager.activeBuildZones.containsKey(player.m_20148_())) {
            AABB zone = BuildManager.activeBuildZones.get(player.m_20148_());
            // Calculate where the block will actually be placed based on the face they clicked
            BlockPos targetPos = event.getPos().m_121945_(event.getFace());
            
            if (!zone.m_82393_(targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 0.5, targetPos.m_123343_() + 0.5)) {
                event.setCanceled(true); // Prevent placing outside the zone
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The stored inventory is kept only in memory, so a player who leaves in build mode
        // finishes, and is saved with the inventory back and in Survival
        if (event.getEntity() instanceof ServerPlayer player) BuildManager.finishBuilding(player);
    }
}
