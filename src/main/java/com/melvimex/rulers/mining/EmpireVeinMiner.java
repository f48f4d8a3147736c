/*
 * Breaks a connected vein of the mob's target block, starting from one position, and banks the
 * drops in the mob's NBT inventory under the keys defined in EmpireMiningSystem. Unlike that
 * class's own vein miner, it does nothing when the origin is not the target block and allows up to
 * 512 visited positions per call. Merging into existing slots, the 2000-slot cap and overflow
 * spawning are all written inline for each broken block.
 */
package com.melvimex.rulers.mining;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class EmpireVeinMiner {

    public static void executeVeinMine(ServerLevel level, BlockPos originPos, Mob mob) {
        CompoundTag nbt = mob.getPersistentData();
        String targetBlockName = nbt.m_128461_(EmpireMiningSystem.NBT_MINING_TARGET);
        
        BlockState originState = level.m_8055_(originPos);
        if (originState.m_60795_()) return;
        String originName = ForgeRegistries.BLOCKS.getKey(originState.m_60734_()).toString();
        
        // A non-target origin is left in place, with no drops and no count.
        if (!originName.equals(targetBlockName)) return; // Not the target!

        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> queue = new HashSet<>();
        queue.add(originPos);

        // The cap counts positions taken off the queue, air included, so a call breaks at most 512
        // blocks.
        int maxBreaks = 512; // Cap on blocks visited per call
        
        while (!queue.isEmpty() && visited.size() < maxBreaks) {
            // The HashSet queue hands back positions in arbitrary order and never holds
            // duplicates.
            BlockPos currentPos = queue.iterator().next();
            queue.remove(currentPos);
            visited.add(currentPos);

            BlockState state = level.m_8055_(currentPos);
            if (state.m_60795_()) continue;
            
            String blockName = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();
            if (blockName.equals(targetBlockName)) {
                // Calculate drops and destroy
                List<ItemStack> drops = Block.m_49869_(state, level, currentPos, null);
                // The drops were computed from the state before this removal.
                level.m_46961_(currentPos, false);
                
                // Store straight into the mob's NBT inventory
                ListTag inventory = nbt.m_128437_(EmpireMiningSystem.NBT_CUSTOM_INVENTORY, 10);
                for (ItemStack drop : drops) {
                    // Each drop's count is added before merging, since merging shrinks the drop
                    // stack.
                    nbt.m_128405_(EmpireMiningSystem.NBT_MINING_COLLECTED, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_COLLECTED) + drop.m_41613_());
                    
                    boolean stored = false;
                    for (int i = 0; i < inventory.size(); i++) {
                        CompoundTag itemTag = inventory.m_128728_(i);
                        ItemStack existingStack = ItemStack.m_41712_(itemTag);
                        // Matching is on the item alone. Each match is filled up to its max stack
                        // size and re-encoded in place, and the remainder carries on to the next
                        // slot.
                        if (existingStack.m_41720_() == drop.m_41720_()) {
                            int spaceLeft = existingStack.m_41741_() - existingStack.m_41613_();
                            if (spaceLeft > 0) {
                                int amountToAdd = Math.min(spaceLeft, drop.m_41613_());
                                existingStack.m_41769_(amountToAdd);
                                drop.m_41774_(amountToAdd);
                                
                                CompoundTag newTag = new CompoundTag();
                                existingStack.m_41739_(newTag);
                                inventory.set(i, newTag);
                                
                                if (drop.m_41619_()) { stored = true; break; }
                            }
                        }
                    }
                    // A leftover opens a new slot while there are fewer than 2000. Otherwise it
                    // spawns at the block's integer corner.
                    if (!stored && !drop.m_41619_() && inventory.size() < 2000) {
                        CompoundTag newTag = new CompoundTag();
                        drop.m_41739_(newTag);
                        inventory.add(newTag);
                    } else if (!stored && !drop.m_41619_()) {
                        level.m_7967_(new ItemEntity(level, currentPos.m_123341_(), currentPos.m_123342_(), currentPos.m_123343_(), drop));
                    }
                }
                // The list is written back after every broken block, so the stored inventory stays
                // current even when the cap stops the loop.
                nbt.m_128365_(EmpireMiningSystem.NBT_CUSTOM_INVENTORY, inventory);

                BlockPos[] neighbors = {
                    currentPos.m_7494_(), currentPos.m_7495_(),
                    currentPos.m_122012_(), currentPos.m_122019_(),
                    currentPos.m_122029_(),  currentPos.m_122024_()
                };

                // Only unvisited neighbours whose registry id matches the target are queued.
                for (BlockPos neighbor : neighbors) {
                    if (!visited.contains(neighbor)) {
                        BlockState nState = level.m_8055_(neighbor);
                        if (!nState.m_60795_()) {
                            if (ForgeRegistries.BLOCKS.getKey(nState.m_60734_()).toString().equals(targetBlockName)) {
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }
        }
    }
}
