/*
 * Builds a 5x5, four-high outpost blueprint centered on origin in x and z: the floor and roof
 * layers use one block state, and the perimeter of layers 1 and 2 uses another.
 */
package com.melvimex.rulers.npcbuildsystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class NPCStructureTemplates {
    public static Map<BlockPos, BlockState> getOutpostTemplate(BlockPos origin) {
        Map<BlockPos, BlockState> blueprint = new HashMap<>();
        BlockState wall = Blocks.f_50652_.m_49966_(); 
        BlockState floor = Blocks.f_50705_.m_49966_(); 
        
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 3; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos pos = origin.m_7918_(x, y, z);
                    // Interior cells of layers 1 and 2 are never put, so they are absent from the
                    // map rather than stored as air.
                    if (y == 0) blueprint.put(pos, floor);
                    else if (y == 3) blueprint.put(pos, floor);
                    else if (x == -2 || x == 2 || z == -2 || z == 2) {
                        // Leave a two-block doorway in the z == -2 wall
                        if (!(x == 0 && z == -2 && (y == 1 || y == 2))) blueprint.put(pos, wall);
                    }
                }
            }
        }
        return blueprint;
    }
}
