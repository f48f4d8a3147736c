/*
 * Runs a fixed set of treasury conversions while a project is active. The mob first walks to
 * within distance 16 of the world-origin column at its own height. Then, every tenth call spent
 * there, it applies five item-for-item exchanges on NPCEmpireManager.globalTreasury. The timer
 * only advances in range and is never reset when the goal starts, so partial progress carries
 * across runs.
 */
package com.melvimex.rulers.npcbuildsystem;

import java.util.EnumSet;
import java.util.Map;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class NPCCrafterGoal extends Goal {
    private final PathfinderMob mob;
    private int craftTimer = 0;

    public NPCCrafterGoal(PathfinderMob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        return NPCEmpireManager.hasActiveProject;
    }

    @Override
    public void m_8037_() {
        // Stay near the world origin column while crafting
        if (mob.m_20275_(0, mob.m_20186_(), 0) > 16.0) {
            mob.m_21573_().m_26519_(0, mob.m_20186_(), 0, 1.0D);
            return;
        }
        mob.m_21573_().m_26573_();
        craftTimer++;

        if (craftTimer >= 10) { 
            craftTimer = 0;
            Map<Item, Integer> treasury = NPCEmpireManager.globalTreasury;
            
            // Rules run in this order, each at most once per cycle, and later rules see earlier
            // results: with 3 of f_42329_ and nothing else, the first leaves 2 and adds 2 of
            // f_42594_, the second turns one of those into f_42018_, and the third consumes the
            // remaining 2 of f_42329_.
            if (treasury.getOrDefault(Items.f_42329_, 0) >= 1) {
                treasury.put(Items.f_42329_, treasury.get(Items.f_42329_) - 1);
                treasury.put(Items.f_42594_, treasury.getOrDefault(Items.f_42594_, 0) + 2); 
            }
            if (treasury.getOrDefault(Items.f_42594_, 0) >= 1) {
                treasury.put(Items.f_42594_, treasury.get(Items.f_42594_) - 1);
                treasury.put(Items.f_42018_, treasury.getOrDefault(Items.f_42018_, 0) + 1); 
            }
            if (treasury.getOrDefault(Items.f_42329_, 0) >= 2) {
                treasury.put(Items.f_42329_, treasury.get(Items.f_42329_) - 2);
                treasury.put(Items.f_41904_, treasury.getOrDefault(Items.f_41904_, 0) + 1); 
            }
            if (treasury.getOrDefault(Items.f_41837_, 0) >= 1) {
                treasury.put(Items.f_41837_, treasury.get(Items.f_41837_) - 1);
                treasury.put(Items.f_42647_, treasury.getOrDefault(Items.f_42647_, 0) + 4); 
            }
            if (treasury.getOrDefault(Items.f_42329_, 0) >= 10) {
                treasury.put(Items.f_42329_, treasury.get(Items.f_42329_) - 10);
                treasury.put(Items.f_41912_, treasury.getOrDefault(Items.f_41912_, 0) + 1); 
            }
        }
    }
}
