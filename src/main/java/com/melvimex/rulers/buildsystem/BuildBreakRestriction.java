/*
 * Cancels block breaking by a server player in build mode when the broken block lies outside that
 * player's zone in BuildManager.activeBuildZones. Breaks inside the zone, and breaks by players
 * who are not building, go ahead.
 */
package com.melvimex.rulers.buildsystem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BuildBreakRestriction {
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && BuildManager.activeBuildZones.containsKey(player.m_20148_())) {
            AABB zone = BuildManager.activeBuildZones.get(player.m_20148_());
            // The zone check tests the block's centre (+0.5 on each axis). A zone from corners 0
            // and 2, widened by startBuilding to span 0 to 3, admits blocks 0, 1 and 2.
            BlockPos targetPos = event.getPos();
            
            // If they try to break a block outside the designated zone, stop them
            if (!zone.m_82393_(targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 0.5, targetPos.m_123343_() + 0.5)) {
                event.setCanceled(true);
            }
        }
    }
}
