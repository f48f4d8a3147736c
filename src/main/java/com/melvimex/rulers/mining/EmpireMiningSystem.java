/*
 * Turns mobs whose entity type is mapped to the player's empire into miners run by a four-state
 * machine kept in each mob's persistent NBT. A chat message "go mine <block> <amount>" puts
 * matching mobs within 80 blocks into state 1 and records the target, the quota, the player's UUID
 * and an empty inventory list. The tick handler then waits for a dropped item (1), tunnels and
 * vein-mines in a fixed direction while banking drops in that NBT list (2), and walks back to hand
 * everything over (3) before returning to idle (0). The death handler spills the banked list when
 * a mob dies mid-job. Mobs qualify through the conqueredEmpires map that /setruler fills.
 */
package com.melvimex.rulers.mining;

import com.melvimex.rulers.world.EmpireSavedData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "empirerulers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EmpireMiningSystem {

    /**
     * These keys live in the mob's Forge persistent data, so the job survives between ticks and is
     * shared by the chat, tick and death handlers and by EmpireVeinMiner, which reads the same
     * constants.
     */
    public static final String NBT_MINING_STATE = "MiningState";
    public static final String NBT_MINING_TARGET = "MiningTargetBlock";
    public static final String NBT_MINING_AMOUNT = "MiningTargetAmount";
    public static final String NBT_MINING_COLLECTED = "MiningCollectedAmount";
    public static final String NBT_MINING_OVERLORD = "MiningOverlordUUID";
    public static final String NBT_MINING_DIR_X = "MiningDirX";
    public static final String NBT_MINING_DIR_Z = "MiningDirZ";
    public static final String NBT_CUSTOM_INVENTORY = "MiningCustomInventory";

    // THE COMMAND: Recruit an Empire to mine
    @SubscribeEvent
    public static void onMiningCommand(ServerChatEvent event) {
        // Lowercasing also lowercases the block id before it is compared with registry keys.
        // Splitting on single spaces means a doubled space after "mine" leaves an empty parts[2],
        // shifts the id into parts[3], and so ends in the invalid-amount reply.
        String msg = event.getRawText().toLowerCase();
        Player player = event.getPlayer();

        // Usage: "go mine minecraft:sand 256"
        if (msg.startsWith("go mine ")) {
            String[] parts = msg.split(" ");
            // Fewer than four tokens returns with no reply, and any tokens after the amount are
            // ignored.
            if (parts.length < 4) return;

            String blockName = parts[2];
            int amount;
            try {
                // Any int is accepted, including zero or a negative number. Because the quota test
                // is collected >= amount, such a quota sends the mob to delivery after its first
                // mining pass.
                amount = Integer.parseInt(parts[3]);
            } catch (NumberFormatException e) {
                player.m_213846_(Component.m_237113_("§cInvalid amount. Use: go mine minecraft:block amount"));
                return;
            }

            EmpireSavedData data = EmpireSavedData.get(player.m_9236_());
            // Only types that /setruler mapped to exactly this value qualify, and the map is keyed
            // by the entity type's registry id string.
            String playerEmpire = "minecraft:player";
            int assignedMiners = 0;

            // The search box is the player's bounding box grown by 80 blocks on each side.
            AABB area = player.m_20191_().m_82400_(80.0);
            List<Mob> nearbyMobs = player.m_9236_().m_45976_(Mob.class, area);

            for (Mob mob : nearbyMobs) {
                String mobEmpire = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).toString();
                // A type that is not in the map yields null, which fails equals, so unmapped mobs
                // are skipped. Mobs already on a job are reassigned as well and restart from state
                // 1 with the counter reset.
                if (playerEmpire.equals(data.conqueredEmpires.get(mobEmpire))) {
                    CompoundTag nbt = mob.getPersistentData();
                    nbt.m_128405_(NBT_MINING_STATE, 1); // Waiting for tool
                    nbt.m_128359_(NBT_MINING_TARGET, blockName);
                    nbt.m_128405_(NBT_MINING_AMOUNT, amount);
                    nbt.m_128405_(NBT_MINING_COLLECTED, 0);
                    nbt.m_128362_(NBT_MINING_OVERLORD, player.m_20148_());
                    nbt.m_128365_(NBT_CUSTOM_INVENTORY, new ListTag()); // Clear old inventory
                    
                    // The mob heads toward the player at speed factor 1.2, and state 1 re-issues
                    // this every 20 ticks until the mob is within 3 blocks.
                    mob.m_21573_().m_5624_(player, 1.2D);
                    assignedMiners++;
                }
            }

            // Nothing is sent when no mob qualified, and the chat event is never cancelled.
            if (assignedMiners > 0) {
                player.m_213846_(Component.m_237113_("§b" + assignedMiners + " units grouping up for mining. Drop a tool on them to begin operation."));
            }
        }
    }

    // THE BRAINS: Manage the state machine
    @SubscribeEvent
    public static void onMinerTick(LivingEvent.LivingTickEvent event) {
        // Only levels without this flag continue, and state 2 below casts the level to
        // ServerLevel.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        CompoundTag nbt = mob.getPersistentData();
        // A missing key reads as 0, so a mob that was never recruited leaves here on every tick.
        int state = nbt.m_128451_(NBT_MINING_STATE);
        if (state == 0) return; // Idle

        Level level = mob.m_9236_();
        // The player is looked up by UUID in the mob's own level on every tick, so it is null
        // whenever that player is not in this level.
        UUID overlordId = nbt.m_128342_(NBT_MINING_OVERLORD);
        Player overlord = level.m_46003_(overlordId);

        // STATE 1: Waiting for tool
        if (state == 1) {
            // With no overlord found, the mob skips following and looks for a tool where it
            // stands. Otherwise it only looks once it is within 3 blocks.
            if (overlord != null && mob.m_20270_(overlord) > 3.0D) {
                // Re-pathing every 20 ticks keeps up with a moving player without recomputing a
                // path on every tick.
                if (mob.f_19797_ % 20 == 0) mob.m_21573_().m_5624_(overlord, 1.2D);
            } else {
                mob.m_21573_().m_26573_();
                
                // Any non-empty item lying next to the mob counts as the tool
                List<ItemEntity> nearbyItems = level.m_45976_(ItemEntity.class, mob.m_20191_().m_82400_(1.5D));
                for (ItemEntity itemEntity : nearbyItems) {
                    // Only the first non-empty item is consumed, and an item of any type starts
                    // the job.
                    if (!itemEntity.m_32055_().m_41619_()) {
                        itemEntity.m_146870_(); // Consume item
                        // Start mining South
                        int dirX = 0, dirZ = 1; 
                        nbt.m_128405_(NBT_MINING_DIR_X, dirX);
                        nbt.m_128405_(NBT_MINING_DIR_Z, dirZ);
                        // Only the NBT changes here, and the local state stays 1, so the state 2
                        // block below first runs on the next tick.
                        nbt.m_128405_(NBT_MINING_STATE, 2); // MINING
                        if (overlord != null) overlord.m_213846_(Component.m_237113_("§aUnit equipped. Commencing strip mine South with Vein Miner!"));
                        break;
                    }
                }
            }
        }

        // STATE 2: The Mining Loop
        if (state == 2) {
            int dirX = nbt.m_128451_(NBT_MINING_DIR_X);
            int dirZ = nbt.m_128451_(NBT_MINING_DIR_Z);

            // Force Rotation
            float targetYaw = (float) (Mth.m_14136_(dirZ, dirX) * (180 / Math.PI)) - 90.0F;
            mob.m_146922_(targetYaw);
            mob.m_5618_(targetYaw);
            mob.m_5616_(targetYaw);

            BlockPos currentPos = mob.m_20183_();
            // targetPos is the block directly ahead at foot level and targetPosHead the block
            // above it, which makes a tunnel two blocks high.
            BlockPos targetPos = currentPos.m_7918_(dirX, 0, dirZ);
            BlockPos targetPosHead = targetPos.m_7494_();

            BlockState stateBody = level.m_8055_(targetPos);
            BlockState stateHead = level.m_8055_(targetPosHead);

            // Movement: If path is clear, force walk forward 2 blocks
            if (stateBody.m_60795_() && stateHead.m_60795_()) {
                BlockPos walkTarget = currentPos.m_7918_(dirX * 2, 0, dirZ * 2);
                mob.m_21566_().m_6849_(walkTarget.m_123341_() + 0.5D, mob.m_20186_(), walkTarget.m_123343_() + 0.5D, 1.2D);
                mob.m_21573_().m_26573_(); // Cancel pathing
            } else {
                // When the way is blocked, the mob is sent to its own position at speed 0, which
                // holds it still until the blocks ahead are mined.
                mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0D);
            }

            // Execute Vein Miner every 10 ticks
            if (mob.f_19797_ % 10 == 0) {
                // Check for lava/water
                if (stateBody.m_60734_() instanceof LiquidBlock || stateHead.m_60734_() instanceof LiquidBlock || level.m_8055_(targetPos.m_6630_(2)).m_60734_() instanceof LiquidBlock) {
                    // Liquid at foot level, at head level, or two blocks above foot level reverses
                    // both direction components and skips mining for this cycle. The mob then
                    // tunnels back the other way from the next tick.
                    nbt.m_128405_(NBT_MINING_DIR_X, -dirX); // Turn back
                    nbt.m_128405_(NBT_MINING_DIR_Z, -dirZ);
                    return;
                }

                // The foot block is mined first, then the head block. Each call may spread through
                // a vein of the target block, while a block of any other type is simply cleared.
                if (!stateBody.m_60795_()) executeVeinMineAndStore((ServerLevel) level, targetPos, mob);
                if (!stateHead.m_60795_()) executeVeinMineAndStore((ServerLevel) level, targetPosHead, mob);

                // The quota is tested only after a 10-tick mining pass, so the drops of the last
                // vein can push the count past it.
                if (nbt.m_128451_(NBT_MINING_COLLECTED) >= nbt.m_128451_(NBT_MINING_AMOUNT)) {
                    // As with state 1, the local state keeps its value, so delivery starts on the
                    // next tick.
                    nbt.m_128405_(NBT_MINING_STATE, 3); // DELIVER
                }
            }
        }

        // STATE 3: Delivery
        if (state == 3) {
            // Navigate back to player
            if (overlord != null) {
                // Delivery waits until the mob is within 3 blocks. With no overlord present, the
                // mob stays in state 3 and keeps its inventory.
                if (mob.m_20270_(overlord) > 3.0D) {
                    if (mob.f_19797_ % 20 == 0) mob.m_21573_().m_5624_(overlord, 1.25D);
                } else {
                    // DELIVERY COMPLETE: Read NBT Inventory and drop items
                    ListTag inventory = nbt.m_128437_(NBT_CUSTOM_INVENTORY, 10); // 10 = CompoundTag
                    for (int i = 0; i < inventory.size(); i++) {
                        CompoundTag itemTag = inventory.m_128728_(i);
                        ItemStack stack = ItemStack.m_41712_(itemTag);
                        if (!stack.m_41619_()) {
                            ItemEntity drop = new ItemEntity(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), stack);
                            level.m_7967_(drop);
                        }
                    }
                    
                    // Because the key is removed rather than emptied, the death handler later
                    // finds nothing to drop.
                    nbt.m_128473_(NBT_CUSTOM_INVENTORY);
                    nbt.m_128405_(NBT_MINING_STATE, 0); // IDLE
                    overlord.m_213846_(Component.m_237113_("§6Payload delivered. Unit standing by."));
                }
            }
        }
    }

    // THE VEIN MINER: Break connected blocks of the target type and store the drops in the mob's NBT inventory
    private static void executeVeinMineAndStore(ServerLevel level, BlockPos startPos, Mob mob) {
        // The quota counter and the inventory both live in this compound, so all progress is read
        // from and written to it.
        CompoundTag nbt = mob.getPersistentData();
        String targetBlockName = nbt.m_128461_(NBT_MINING_TARGET);
        
        BlockState startState = level.m_8055_(startPos);
        if (startState.m_60795_()) return;

        String startName = ForgeRegistries.BLOCKS.getKey(startState.m_60734_()).toString();

        // A non-target start block is broken and its drops are banked, but it adds nothing to the
        // collected count.
        if (!startName.equals(targetBlockName)) {
            // Not our target, just clear it
            List<ItemStack> drops = Block.m_49869_(startState, level, startPos, null);
            // The drops were computed from the state before this removal, since the position holds
            // a different state afterwards.
            level.m_46961_(startPos, false);
            storeDrops(level, drops, nbt, startPos);
            return;
        }

        // The queue is a HashSet, so the next position is whichever one iteration returns first.
        // The order is arbitrary rather than breadth-first, and no position can be queued twice.
        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> queue = new HashSet<>();
        queue.add(startPos);
        // The cap counts positions taken off the queue, so one call breaks at most 256 blocks, and
        // any blocks beyond that remain for later passes.
        int maxBreaks = 256; // Cap on blocks visited per call

        while (!queue.isEmpty() && visited.size() < maxBreaks) {
            BlockPos currentPos = queue.iterator().next();
            queue.remove(currentPos);
            visited.add(currentPos);

            BlockState state = level.m_8055_(currentPos);
            // A position that holds air is skipped, but it still counts toward the cap.
            if (state.m_60795_()) continue;

            String blockName = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();

            if (blockName.equals(targetBlockName)) {
                List<ItemStack> drops = Block.m_49869_(state, level, currentPos, null);
                level.m_46961_(currentPos, false);
                
                // Track how many of the TARGET block we got (e.g. if mining wood and get 5 dropped sticks)
                for (ItemStack drop : drops) {
                    // Counting happens before storeDrops, because stacking there shrinks the drop
                    // stacks as they merge.
                    nbt.m_128405_(NBT_MINING_COLLECTED, nbt.m_128451_(NBT_MINING_COLLECTED) + drop.m_41613_());
                }

                storeDrops(level, drops, nbt, currentPos);

                // Look at neighbors (Up, Down, North, South, East, West)
                BlockPos[] neighbors = {
                    currentPos.m_7494_(), currentPos.m_7495_(),
                    currentPos.m_122012_(), currentPos.m_122019_(),
                    currentPos.m_122029_(),  currentPos.m_122024_()
                };

                for (BlockPos neighbor : neighbors) {
                    // Only unvisited neighbours with the same registry id are queued, which keeps
                    // the search inside one connected vein.
                    if (!visited.contains(neighbor)) {
                        BlockState nState = level.m_8055_(neighbor);
                        if (!nState.m_60795_()) {
                            String nName = ForgeRegistries.BLOCKS.getKey(nState.m_60734_()).toString();
                            if (nName.equals(targetBlockName)) {
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }
        }
    }

    // Helper to save dropped items directly into the mob's NBT inventory
    private static void storeDrops(ServerLevel level, List<ItemStack> drops, CompoundTag nbt, BlockPos pos) {
        // The list is read once, updated slot by slot, and put back under the same key at the end.
        ListTag inventory = nbt.m_128437_(NBT_CUSTOM_INVENTORY, 10);

        for (ItemStack drop : drops) {
            boolean stored = false;
            // Try to stack with existing
            for (int i = 0; i < inventory.size(); i++) {
                CompoundTag itemTag = inventory.m_128728_(i);
                ItemStack existingStack = ItemStack.m_41712_(itemTag);
                // Slots match on the item alone. A matching slot is decoded, topped up to its max
                // stack size and re-encoded in place. For example, a slot holding 60 of a 64-stack
                // and a drop of 10 move 4, so the slot holds 64 and the remaining 6 go on to later
                // slots or a new one.
                if (existingStack.m_41720_() == drop.m_41720_()) {
                    int maxStack = existingStack.m_41741_();
                    int spaceLeft = maxStack - existingStack.m_41613_();
                    if (spaceLeft > 0) {
                        int amountToAdd = Math.min(spaceLeft, drop.m_41613_());
                        existingStack.m_41769_(amountToAdd);
                        drop.m_41774_(amountToAdd);
                        
                        CompoundTag newTag = new CompoundTag();
                        existingStack.m_41739_(newTag);
                        inventory.set(i, newTag);
                        
                        if (drop.m_41619_()) {
                            stored = true;
                            break;
                        }
                    }
                }
            }

            // Add new slot if not fully absorbed (virtual inventory is capped at 2000 slots)
            if (!stored && !drop.m_41619_() && inventory.size() < 2000) {
                CompoundTag newTag = new CompoundTag();
                drop.m_41739_(newTag);
                inventory.add(newTag);
            } else if (!stored && !drop.m_41619_()) {
                // Inventory is full, spawn the item on the ground
                level.m_7967_(new ItemEntity(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), drop));
            }
        }
        nbt.m_128365_(NBT_CUSTOM_INVENTORY, inventory);
    }

    // THE FAILSAFE: Drop NBT inventory if the mob dies before delivery
    @SubscribeEvent
    public static void onMinerDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getEntity() instanceof Mob mob) {
            CompoundTag nbt = mob.getPersistentData();
            // This runs whenever the key exists, including the empty list a fresh recruit gets.
            // The entries spawn at the mob's position, then the key is removed and the state is
            // reset to idle.
            if (nbt.m_128441_(NBT_CUSTOM_INVENTORY)) {
                Level level = mob.m_9236_();
                ListTag inventory = nbt.m_128437_(NBT_CUSTOM_INVENTORY, 10);
                for (int i = 0; i < inventory.size(); i++) {
                    CompoundTag itemTag = inventory.m_128728_(i);
                    ItemStack stack = ItemStack.m_41712_(itemTag);
                    if (!stack.m_41619_()) {
                        ItemEntity drop = new ItemEntity(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), stack);
                        level.m_7967_(drop);
                    }
                }
                nbt.m_128473_(NBT_CUSTOM_INVENTORY);
                nbt.m_128405_(NBT_MINING_STATE, 0);
            }
        }
    }
}
