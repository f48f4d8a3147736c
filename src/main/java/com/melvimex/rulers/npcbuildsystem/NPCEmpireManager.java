/*
 * Holds the state shared by every empire goal as static fields: a role per mob UUID, the pending
 * block plan keyed by position, the item treasury and the active-project flag. Roles are drawn
 * once per UUID and then reused. startModularExpansion fills the plan from
 * NPCModularCity.generateCity.
 */
package com.melvimex.rulers.npcbuildsystem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class NPCEmpireManager {
    public enum Role { MINER, BUILDER, CRAFTER }

    public static final Map<UUID, Role> entityRoles = new HashMap<>();
    public static final Map<BlockPos, BlockState> globalProject = new HashMap<>();
    public static final Map<Item, Integer> globalTreasury = new HashMap<>();
    public static boolean hasActiveProject = false;
    public static BlockPos empireCapital = null;

    public static Role assignRole(UUID mobId) {
        if (!entityRoles.containsKey(mobId)) {
            double rand = Math.random();
            Role assigned;
            // Draws 15% crafter, 35% builder and 50% miner; a later call for the same UUID returns
            // the stored role.
            if (rand < 0.15) assigned = Role.CRAFTER;
            else if (rand < 0.50) assigned = Role.BUILDER;
            else assigned = Role.MINER;
            entityRoles.put(mobId, assigned);
        }
        return entityRoles.get(mobId);
    }

    public static void startModularExpansion(BlockPos target) {
        // A request is ignored while a non-empty plan is active, and the flag is raised only when
        // the generated plan has entries.
        if (hasActiveProject && !globalProject.isEmpty()) return;
        globalProject.clear();
        globalProject.putAll(NPCModularCity.generateCity(target));
        if (!globalProject.isEmpty()) hasActiveProject = true;
    }
}
