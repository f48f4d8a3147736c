/*
 * Drives a pathfinding mob to rebuild one ruler's blueprint from BuildManager's shared maps, one
 * block at a time. Each tick it first walks to a nearby dropped item the blueprint still needs and
 * takes it once close. Only when no such item is in range does it target the nearest block of the
 * lowest remaining layer. It then either walks to the ruler while that block's item is missing, or
 * walks to the block and, once close and off cooldown, places it, removes it from the blueprint
 * and spends one item. The goal runs while the ruler's blueprint is non-empty.
 */
package com.melvimex.rulers.buildsystem;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class EntityBuilderGoal extends Goal {
    private final PathfinderMob mob;
    /**
     * Cleared after each placement or after being stuck, so the next tick picks again.
     */
    private BlockPos currentTarget = null;
    private BlockState targetState = null;
    /**
     * Skipped at the next pick unless it is the only block left in its layer; reset once the mob
     * gets in range of any target.
     */
    private BlockPos lastFailedTarget = null;
    /**
     * Set to 4 on a placement and decremented at the end of the tick, so placements are at least
     * four ticks apart.
     */
    private int buildCooldown = 0; // Ticks to wait before the next placement
    /**
     * Counts ticks spent pathing toward a target more than 6 blocks away.
     */
    private int stuckTicks = 0;

    private UUID rulerId; // UUID of the player whose blueprint is built

    public EntityBuilderGoal(PathfinderMob mob, UUID rulerId) {
        this.mob = mob;
        this.rulerId = rulerId;
        // Claims the MOVE and LOOK flags, so other goals needing those controls don't run
        // alongside it.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Both this check and m_8045_ look only at the shared blueprint, so every builder for a
        // ruler stops once any of them places the last block.
        return BuildManager.playerBlueprints.containsKey(rulerId) && !BuildManager.playerBlueprints.get(rulerId).isEmpty();
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        // Clear the mob's current target
        this.mob.m_6710_(null);
    }

    @Override
    public void m_8037_() {
        // The three maps are set together in finishBuilding, and this method runs only after
        // m_8036_ has seen the blueprint.
        Map<BlockPos, BlockState> blueprint = BuildManager.playerBlueprints.get(rulerId);
        Map<Item, Integer> required = BuildManager.requiredMaterials.get(rulerId);
        Map<Item, Integer> collected = BuildManager.collectedMaterials.get(rulerId);

        // --- MATERIAL MANAGEMENT (Search and Pick Up) ---
        // Scans for ground items required by the blueprint
        List<ItemEntity> items = mob.m_9236_().m_45976_(ItemEntity.class, mob.m_20191_().m_82400_(8.0));
        for (ItemEntity itemEntity : items) {
            ItemStack stack = itemEntity.m_32055_();
            Item item = stack.m_41720_();
            // With required 5 and collected 3, needed is 2; a stack of 10 gives a take of 2 and
            // leaves 8 on the ground.
            int needed = required.getOrDefault(item, 0) - collected.getOrDefault(item, 0);
            
            if (needed > 0) {
                mob.m_21573_().m_5624_(itemEntity, 1.2); 
                if (mob.m_20280_(itemEntity) < 2.0) {
                    int take = Math.min(stack.m_41613_(), needed);
                    collected.put(item, collected.getOrDefault(item, 0) + take);
                    stack.m_41774_(take);
                    if (stack.m_41619_()) itemEntity.m_146870_();
                }
                // Returning here also skips the cooldown decrement at the end of the tick.
                return; // Process material collection before building
            }
        }

        // --- LAYER SCAN & TARGET SELECTION ---
        // Finds the lowest Y-level to build up layer by layer
        if (currentTarget == null || !blueprint.containsKey(currentTarget)) {
            // When the blueprint is empty, minY becomes Integer.MAX_VALUE, nothing matches, and
            // currentTarget stays null.
            int minY = blueprint.keySet().stream().mapToInt(Vec3i::m_123342_).min().orElse(Integer.MAX_VALUE);
            // The nearest pick measures m_20275_ to the block's corner coordinates, not its
            // centre.
            currentTarget = blueprint.keySet().stream()
                .filter(p -> p.m_123342_() == minY && !p.equals(lastFailedTarget)) 
                .min(Comparator.comparingDouble(p -> mob.m_20275_(p.m_123341_(), p.m_123342_(), p.m_123343_()))) // Closest to entity
                .orElse(null);
            
            // Fall back to the failed target if it is the only block left in the layer
            if (currentTarget == null && blueprint.keySet().stream().anyMatch(p -> p.m_123342_() == minY)) {
                currentTarget = lastFailedTarget;
            }
            
            // targetState is refreshed only here, so it keeps its old value when no target is
            // found; the check below therefore also tests currentTarget.
            if (currentTarget != null) {
                targetState = blueprint.get(currentTarget);
            }
        }

        if (currentTarget != null && targetState != null) {
            // --- COLLECTED MATERIAL CHECK ---
            Item requiredItem = targetState.m_60734_().m_5456_();
            boolean needsItem = requiredItem != Items.f_41852_;

            // These checks repeat finishBuilding's charging rules, so a block waits for an item
            // exactly when it was counted in required.
            for (Property<?> prop : targetState.m_61147_()) {
                if (prop.m_61708_().equals("half") && targetState.m_61143_(prop).toString().equals("upper")) needsItem = false;
                if (prop.m_61708_().equals("part") && targetState.m_61143_(prop).toString().equals("head")) needsItem = false;
            }

            // Walks to the ruler while none of the required material has been collected
            if (needsItem && collected.getOrDefault(requiredItem, 0) <= 0) {
                // The mob only heads toward the ruler and waits there until a later pickup raises
                // collected; if the lookup gives null, it doesn't move.
                Player ruler = mob.m_9236_().m_46003_(rulerId);
                if (ruler != null) {
                    mob.m_21573_().m_5624_(ruler, 1.0);
                }
            } else {
                // --- MOVEMENT & BUILDING ---
                double distance = mob.m_20275_(currentTarget.m_123341_() + 0.5, currentTarget.m_123342_() + 0.5, currentTarget.m_123343_() + 0.5);
                // Offsets of 5 and 4 blocks give 41, so the mob keeps walking.
                if (distance > 36.0) { // Keeps pathfinding while more than 6 blocks away
                    mob.m_21573_().m_26519_(currentTarget.m_123341_(), currentTarget.m_123342_(), currentTarget.m_123343_(), 1.0); 
                    stuckTicks++;
                    // stuckTicks counts ticks spent out of range, not lack of progress, so any
                    // walk longer than 80 ticks drops the target too.
                    if (stuckTicks > 80) { // Shift target if stuck for 4 seconds
                        lastFailedTarget = currentTarget;
                        currentTarget = null;
                        stuckTicks = 0;
                    }
                } else {
                    // Reaching range stops navigation and resets both stuck values, so a target
                    // dropped earlier can be chosen again.
                    mob.m_21573_().m_26573_();
                    stuckTicks = 0;
                    lastFailedTarget = null;

                    if (buildCooldown <= 0) {
                        // Place the blueprint block
                        mob.m_9236_().m_7731_(currentTarget, targetState, 3); 
                        // Removing the key is what ends every builder's goal once the map empties,
                        // and makes other mobs holding this target re-pick.
                        blueprint.remove(currentTarget); 

                        // --- DOUBLE BLOCK AUTOMATION ---
                        boolean isLowerHalf = false;
                        for (Property<?> prop : targetState.m_61147_()) {
                            if (prop.m_61708_().equals("half") && targetState.m_61143_(prop).toString().equals("lower")) isLowerHalf = true;
                        }
                        if (isLowerHalf) {
                            BlockPos above = currentTarget.m_7494_();
                            // The upper half is placed in the same tick, which is why it was never
                            // charged and never waits for an item.
                            if (blueprint.containsKey(above)) {
                                mob.m_9236_().m_7731_(above, blueprint.get(above), 3);
                                blueprint.remove(above);
                            }
                        }

                        boolean isBedFoot = false;
                        for (Property<?> prop : targetState.m_61147_()) {
                            if (prop.m_61708_().equals("part") && targetState.m_61143_(prop).toString().equals("foot")) isBedFoot = true;
                        }
                        if (isBedFoot) {
                            // Places the first horizontally adjacent blueprint block of the same bed
                            for (Direction dir : Direction.Plane.HORIZONTAL) {
                                BlockPos adj = currentTarget.m_121945_(dir);
                                // The four horizontal neighbours are checked in order for a
                                // blueprint entry of the same block.
                                if (blueprint.containsKey(adj) && blueprint.get(adj).m_60734_() == targetState.m_60734_()) {
                                    mob.m_9236_().m_7731_(adj, blueprint.get(adj), 3);
                                    blueprint.remove(adj);
                                    break;
                                }
                            }
                        }

                        // Deplete logical inventory, and what is still required with it, so no
                        // surplus is picked up
                        if (needsItem) {
                            // Both gets are non-null because this branch runs only when collected
                            // held a positive count. Spending 1 from 3 collected and 5 required
                            // leaves 2 and 4, so needed stays 2 and no surplus is picked up.
                            collected.put(requiredItem, collected.get(requiredItem) - 1);
                            required.put(requiredItem, required.get(requiredItem) - 1);
                        }
                        
                        // Clearing the target makes the next tick choose the nearest block of the
                        // lowest layer afresh.
                        currentTarget = null;
                        buildCooldown = 4; // Pause between blocks
                    }
                }
            }
        }
        // Counts down on every tick that reaches this line, including ticks spent walking or
        // waiting for items.
        if (buildCooldown > 0) buildCooldown--;
    }
}
