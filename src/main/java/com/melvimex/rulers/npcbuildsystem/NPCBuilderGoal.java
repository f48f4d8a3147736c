/*
 * Drives a builder mob through the shared block plan in NPCEmpireManager one position at a time.
 * It picks the nearest pending position on the lowest remaining Y level, walks there, places the
 * planned state, removes the entry and spends one unit of the matching treasury item. The miner
 * and crafter goals read and write the same static maps, so another builder can take a target
 * first. Emptying the plan clears hasActiveProject, which stops this goal and, through their own
 * checks, the miner and crafter goals as well.
 */
package com.melvimex.rulers.npcbuildsystem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class NPCBuilderGoal extends Goal {
    private final PathfinderMob mob;
    private BlockPos currentTarget = null;
    private BlockState targetState = null;
    private int buildCooldown = 0;

    public NPCBuilderGoal(PathfinderMob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return NPCEmpireManager.hasActiveProject && !NPCEmpireManager.globalProject.isEmpty();
    }

    @Override
    public void m_8056_() {
        this.currentTarget = null;
        this.targetState = null;
    }

    @Override
    public void m_8037_() {
        if (!m_8036_()) {
            mob.m_21573_().m_26573_();
            return;
        }

        // A target is reselected when none is held or when the plan no longer contains it, for
        // example because another builder placed it first; targetState is only refreshed here.
        if (currentTarget == null || !NPCEmpireManager.globalProject.containsKey(currentTarget)) {
            // Build the lowest layer first, picking the nearest block within it
            int minY = NPCEmpireManager.globalProject.keySet().stream().mapToInt(BlockPos::m_123342_).min().orElse(Integer.MAX_VALUE);
            
            // With plan keys at Y 64, 64 and 65, minY is 64 and the nearer of the two Y-64
            // positions wins; an empty plan gives Integer.MAX_VALUE, no key matches, and the
            // target stays null.
            currentTarget = NPCEmpireManager.globalProject.keySet().stream()
                .filter(p -> p.m_123342_() == minY)
                .min((p1, p2) -> Double.compare(mob.m_20275_(p1.m_123341_(), p1.m_123342_(), p1.m_123343_()), mob.m_20275_(p2.m_123341_(), p2.m_123342_(), p2.m_123343_())))
                .orElse(null);

            if (currentTarget == null) {
                mob.m_21573_().m_26573_();
                return;
            }
            targetState = NPCEmpireManager.globalProject.get(currentTarget);
        }

        if (currentTarget != null && targetState != null) {
            Item requiredItem = targetState.m_60734_().m_5456_();
            int count = NPCEmpireManager.globalTreasury.getOrDefault(requiredItem, 0);
            
            // Without the required item in the treasury the mob stops and waits; f_41852_ is
            // exempt, so it is placed even at a count of zero, and the decrement below skips it.
            if (count <= 0 && requiredItem != Items.f_41852_) {
                mob.m_21573_().m_26573_();
                return;
            }

            if (mob.m_20275_(currentTarget.m_123341_(), currentTarget.m_123342_(), currentTarget.m_123343_()) > 9.0) {
                mob.m_21573_().m_26519_(currentTarget.m_123341_(), currentTarget.m_123342_(), currentTarget.m_123343_(), 1.0D);
            } else {
                mob.m_21573_().m_26573_();
                if (buildCooldown <= 0) {
                    mob.m_9236_().m_7731_(currentTarget, targetState, 18);
                    NPCEmpireManager.globalProject.remove(currentTarget);
                    if (count > 0) NPCEmpireManager.globalTreasury.put(requiredItem, count - 1);
                    currentTarget = null; 
                    // The cooldown is set to 4 and then decremented at the end of this same call,
                    // so three later calls pass before the next placement; the early returns above
                    // skip that decrement.
                    buildCooldown = 4;
                    if (NPCEmpireManager.globalProject.isEmpty()) NPCEmpireManager.hasActiveProject = false;
                }
            }
        }
        if (buildCooldown > 0) buildCooldown--;
    }
}
