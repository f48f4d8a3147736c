/*
 * Once no empire project is active, this goal waits 100 calls of its per-call method and then
 * claims a capital. It places a block on the first solid-looking level found near the ruler,
 * starts modular expansion offset two blocks in x and z from it, and broadcasts a message. The
 * shared NPCEmpireManager fields carry the capital and the project flag to other code.
 */
package com.melvimex.rulers.npcbuildsystem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;

public class NPCRulerDecisionGoal extends Goal {
    private final PathfinderMob ruler;
    private int decisionTimer = 0;
    /**
     * Set once the capital is placed, so the start check stays false for this goal instance from
     * then on.
     */
    private boolean hasClaimedOrigin = false;

    public NPCRulerDecisionGoal(PathfinderMob ruler) {
        this.ruler = ruler;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return !NPCEmpireManager.hasActiveProject && !hasClaimedOrigin;
    }

    @Override
    public void m_8037_() {
        decisionTimer++;
        if (decisionTimer >= 100) { 
            decisionTimer = 0;
            
            BlockPos currentPos = ruler.m_20183_();
            int targetY = currentPos.m_123342_();

            // Ground Scanner: Hunts for solid land so capital is not floating
            for (int y = currentPos.m_123342_() + 30; y > currentPos.m_123342_() - 30; y--) {
                BlockPos checkPos = new BlockPos(currentPos.m_123341_(), y, currentPos.m_123343_());
                if (!ruler.m_9236_().m_8055_(checkPos).m_60795_() && !ruler.m_9236_().m_8055_(checkPos).m_278721_()) {
                    targetY = y + 1; 
                    break;
                }
            }

            NPCEmpireManager.empireCapital = new BlockPos(currentPos.m_123341_(), targetY, currentPos.m_123343_());
            ruler.m_9236_().m_7731_(NPCEmpireManager.empireCapital, Blocks.f_50091_.m_49966_(), 3);
            
            NPCEmpireManager.startModularExpansion(NPCEmpireManager.empireCapital.m_7918_(2, 0, 2));

            if (ruler.m_20194_() != null) {
                ruler.m_20194_().m_6846_().m_240416_(Component.m_237113_("§c[Lore] 👑 The Ruler has established the Empire Capital perfectly on the surface! Crafting Table placed!"), false);
            }
            hasClaimedOrigin = true;
        }
    }
}
