/*
 * Cancels every attack event whose attacker is a server player with an entry in
 * BuildManager.activeBuildZones, so a player in build mode cannot hurt entities.
 */
package com.melvimex.rulers.buildsystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BuildAttackRestriction {
    @SubscribeEvent
    public static void onEntityAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && BuildManager.activeBuildZones.containsKey(player.m_20148_())) {
            event.setCanceled(true); // Prevent kills/damage 
        }
    }
}
