/*
 * Makes a mob harvest nearby blocks into the shared treasury while a project is active. It picks
 * the nearest block in a box around itself that is not m_60795_ and not one of seven excluded
 * blocks. It walks there, waits 15 calls in range, replaces the block and credits one of its item.
 * This treasury is what NPCBuilderGoal spends and NPCCrafterGoal converts.
 */
package com.melvimex.rulers.npcbuildsystem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class NPCMinerGoal extends Goal {
    private final PathfinderMob mob;
    private BlockPos mineTarget = null;
    private int mineTimer = 0;

    public NPCMinerGoal(PathfinderMob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() { return NPCEmpireManager.hasActiveProject; }
    
    @Override
    public void m_8056_() { mineTarget = null; }

    @Override
    public void m_8037_() {
        // A new target is searched when none is held or when its position now reads m_60795_, for
        // example after another mob mined it.
        if (mineTarget == null || mob.m_9236_().m_8055_(mineTarget).m_60795_()) {
            // Find the nearest minable block around the mob, skipping excluded blocks
            BlockPos mobPos = mob.m_20183_();
            BlockPos closest = null;
            double minDistance = Double.MAX_VALUE;
            // The box spans 31 by 7 by 31 positions, from two below to four above the mob, so each
            // search reads 6727 block states.
            for (BlockPos pos : BlockPos.m_121940_(mobPos.m_7918_(-15, -2, -15), mobPos.m_7918_(15, 4, 15))) {
                BlockState state = mob.m_9236_().m_8055_(pos);
                if (!state.m_60795_() && state.m_60734_() != Blocks.f_50752_ && state.m_60734_() != Blocks.f_50091_ && state.m_60734_() != Blocks.f_50222_ && state.m_60734_() != Blocks.f_50705_ && state.m_60734_() != Blocks.f_50058_ && state.m_60734_() != Blocks.f_50074_ && state.m_60734_() != Blocks.f_50652_) {
                    double dist = mob.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    if (dist < minDistance) { minDistance = dist; closest = pos.m_7949_(); }
                }
            }
            mineTarget = closest;
        }

        if (mineTarget != null) {
            // Distance is measured to the block centre; beyond 4.0 the mob walks toward it instead
            // of mining.
            if (mob.m_20275_(mineTarget.m_123341_() + 0.5, mineTarget.m_123342_() + 0.5, mineTarget.m_123343_() + 0.5) > 4.0) {
                mob.m_21573_().m_26519_(mineTarget.m_123341_(), mineTarget.m_123342_(), mineTarget.m_123343_(), 1.0D);
            } else {
                mob.m_21573_().m_26573_();
                // mineTimer counts only calls spent in range and is not cleared when the target
                // changes, so leftover progress shortens the wait on the next block.
                mineTimer++;
                if (mineTimer >= 15) {
                    // The item is read before the block is replaced, because afterwards the
                    // position holds the default state of f_50016_.
                    Item droppedItem = mob.m_9236_().m_8055_(mineTarget).m_60734_().m_5456_();
                    mob.m_9236_().m_7731_(mineTarget, Blocks.f_50016_.m_49966_(), 3);
                    // f_41852_ is never credited, and f_42276_ is credited as f_42329_.
                    if (droppedItem != Items.f_41852_) {
                        if (droppedItem == Items.f_42276_) droppedItem = Items.f_42329_;
                        NPCEmpireManager.globalTreasury.put(droppedItem, NPCEmpireManager.globalTreasury.getOrDefault(droppedItem, 0) + 1);
                    }
                    mineTarget = null;
                    mineTimer = 0;
                }
            }
        } else {
            // When nothing qualifies in the box, the mob stands still and searches again on the
            // next call.
            mob.m_21573_().m_26573_();
        }
    }
}
