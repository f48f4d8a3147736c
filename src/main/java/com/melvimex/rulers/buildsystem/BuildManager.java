/*
 * Holds per-player build state keyed by UUID and runs build mode's two transitions. startBuilding
 * records a size-checked zone, stores the inventory, empties it and switches to Creative.
 * finishBuilding does nothing unless a zone is recorded; otherwise it records the zone's blocks
 * into a blueprint with a material tally and replaces them, restores the inventory and Survival
 * mode, and gives nearby PathfinderMobs an EntityBuilderGoal for that player. Those goals then
 * read and drain the blueprint, required and collected maps, while the event handlers test
 * activeBuildZones to restrict a building player.
 */
package com.melvimex.rulers.buildsystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class BuildManager {
    /**
     * A key here is what marks a player as building; the event handlers and finishBuilding all
     * test for it, and finishBuilding removes it.
     */
    public static final Map<UUID, AABB> activeBuildZones = new HashMap<>();
    /**
     * Position-to-state blueprint per player; EntityBuilderGoal removes entries as it places them
     * and runs only while the map is non-empty.
     */
    public static final Map<UUID, Map<BlockPos, BlockState>> playerBlueprints = new HashMap<>();
    /**
     * Item counts the blueprint costs, leaving out upper halves and bed heads; builders decrement
     * it on each placement.
     */
    public static final Map<UUID, Map<Item, Integer>> requiredMaterials = new HashMap<>();
    /**
     * Items builders have picked up per player, reset to an empty map by each finishBuilding.
     */
    public static final Map<UUID, Map<Item, Integer>> collectedMaterials = new HashMap<>();
    /**
     * Inventory stored at the first startBuilding, removed once finishBuilding puts it back.
     */
    public static final Map<UUID, NonNullList<ItemStack>> savedInventories = new HashMap<>();

    public static void startBuilding(ServerPlayer player, BlockPos pos1, BlockPos pos2) {
        UUID playerId = player.m_20148_();
        // The far corner's block belongs to the zone too
        AABB zone = new AABB(pos1, pos2).m_82363_(1, 1, 1);
        // Finishing scans the whole zone at once, so it is held to the size /fill accepts
        if ((zone.f_82291_ - zone.f_82288_) * (zone.f_82292_ - zone.f_82289_) * (zone.f_82293_ - zone.f_82290_) > 32768) {
            player.m_213846_(Component.m_237113_("§c[Empire] That zone is too big: at most 32768 blocks."));
            return;
        }
        // A repeated start while building replaces the zone here.
        activeBuildZones.put(playerId, zone);
        
        // Save current inventory 
        NonNullList<ItemStack> inventoryCopy = NonNullList.m_122780_(player.m_150109_().m_6643_(), ItemStack.f_41583_);
        // Stacks are kept by slot index, so the restore loop puts each one back into the same
        // slot.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            inventoryCopy.set(i, player.m_150109_().m_8020_(i).m_41777_());
        }
        // A repeated start keeps the first copy; the inventory now is build mode's
        savedInventories.putIfAbsent(playerId, inventoryCopy);
        
        // Clear inventory and set Creative mode
        player.m_150109_().m_6211_();
        player.m_143403_(GameType.CREATIVE);
        player.m_213846_(Component.m_237113_("§b[Empire] Build mode activated. Inventory safely stored. Type 'Finished' when done."));
    }

    public static void finishBuilding(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // Makes the logout handler's call a no-op for players not building, and stops a second
        // finish from overwriting the blueprint, since the zone is removed below.
        if (!activeBuildZones.containsKey(playerId)) return;
        AABB zone = activeBuildZones.get(playerId);
        Level level = player.m_9236_();

        // Remove every other entity in the zone
        List<Entity> entitiesInZone = level.m_6443_(Entity.class, zone, 
                e -> !e.m_20148_().equals(playerId));
        for (Entity e : entitiesInZone) e.m_6074_();

        Map<BlockPos, BlockState> blueprint = new HashMap<>();
        Map<Item, Integer> materials = new HashMap<>();

        // Scan and Remove blocks
        for (int x = (int) Math.floor(zone.f_82288_); x < zone.f_82291_; x++) {
            for (int y = (int) Math.floor(zone.f_82289_); y < zone.f_82292_; y++) {
                for (int z = (int) Math.floor(zone.f_82290_); z < zone.f_82293_; z++) {
                    BlockPos currentPos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(currentPos);
                    
                    // States for which m_60795_ is true, and blocks f_50627_ and f_50626_, are
                    // neither recorded nor replaced.
                    if (!state.m_60795_() && state.m_60734_() != Blocks.f_50627_ && state.m_60734_() != Blocks.f_50626_) {
                        blueprint.put(currentPos, state);
                        
                        Item item = state.m_60734_().m_5456_();
                        // A block whose item is Items.f_41852_ still enters the blueprint but adds
                        // nothing to the tally.
                        boolean chargeItem = item != Items.f_41852_;

                        // Upper halves and bed heads are not charged, their other half already is
                        for (Property<?> prop : state.m_61147_()) {
                            // Names and values are compared as strings, so any block with
                            // half=upper or part=head is exempt, whatever its type.
                            if (prop.m_61708_().equals("half") && state.m_61143_(prop).toString().equals("upper")) chargeItem = false;
                            if (prop.m_61708_().equals("part") && state.m_61143_(prop).toString().equals("head")) chargeItem = false;
                        }

                        if (chargeItem) {
                            materials.put(item, materials.getOrDefault(item, 0) + 1);
                        }
                        
                        level.m_7731_(currentPos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        
        // All three maps are written before builders are assigned, so each new goal finds a full
        // blueprint and an empty collected map straight away.
        playerBlueprints.put(playerId, blueprint);
        requiredMaterials.put(playerId, materials);
        collectedMaterials.put(playerId, new HashMap<>());
        activeBuildZones.remove(playerId);
        
        // Restore Inventory
        player.m_150109_().m_6211_();
        if (savedInventories.containsKey(playerId)) {
            NonNullList<ItemStack> saved = savedInventories.get(playerId);
            for (int i = 0; i < saved.size(); i++) {
                player.m_150109_().m_6836_(i, saved.get(i));
            }
            savedInventories.remove(playerId);
        }
        
        // Return to Survival Mode
        player.m_143403_(GameType.SURVIVAL);

        // Assign builders 
        List<PathfinderMob> nearbyMobs = level.m_45976_(PathfinderMob.class, 
                player.m_20191_().m_82400_(64.0));
        // Each nearby mob gets its own goal tied to this player's UUID; all of them share the same
        // static maps, so several mobs drain one blueprint.
        for (PathfinderMob mob : nearbyMobs) {
            mob.f_21345_.m_25352_(1, new EntityBuilderGoal(mob, playerId));
        }

        player.m_213846_(Component.m_237113_("§a[Empire] Construction site cleared! Inventory restored. Materials required:"));
        // An empty tally prints only the heading line.
        materials.forEach((item, count) -> {
            player.m_213846_(Component.m_237113_("§e- " + count + "x " + item.toString()));
        });
    }
}
