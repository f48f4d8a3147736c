package com.melvimex.rulers.npcbuildsystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class NPCModularCity {

    // Generates a 7x7 grid of 5x5 modules, each drawn from a set of module geometries
    public static Map<BlockPos, BlockState> generateCity(BlockPos origin) {
        // Positions from all modules share this map. A later put on the same position replaces the
        // earlier state, so fill order inside a module decides the result.
        Map<BlockPos, BlockState> blueprint = new HashMap<>();
        // Unseeded, so each call can give a different layout and tile mix.
        Random rand = new Random();

        int gridX = 7; 
        int gridZ = 7;
        // Modules are spaced 5 apart and every fill stays within 0..4 on x and z. Neighbouring
        // modules therefore never write the same position, and a 7x7 grid covers 35x35 columns.
        int moduleSize = 5; 

        // 85% chance to generate the massive Citadel layout, 15% chance for chaotic Settler village
        boolean buildCitadel = rand.nextDouble() < 0.85;

        for (int cx = 0; cx < gridX; cx++) {
            for (int cz = 0; cz < gridZ; cz++) {
                BlockPos moduleOrigin = origin.m_7918_(cx * moduleSize, 0, cz * moduleSize);
                
                // nextInt(50) gives 0..49, so ids 50-52 only appear in the Citadel layout. This
                // draw is still taken in Citadel mode, which shifts the later random draws.
                int tileId = rand.nextInt(50); // Fallback ID

                if (buildCitadel) {
                    // gridX/2 is 3, so gates sit at the middle of each edge.
                    boolean isCorner = (cx == 0 || cx == gridX - 1) && (cz == 0 || cz == gridZ - 1);
                    boolean isEdge = cx == 0 || cx == gridX - 1 || cz == 0 || cz == gridZ - 1;
                    boolean isGate = isEdge && (cx == gridX/2 || cz == gridZ/2);
                    boolean isCenter = cx == gridX/2 && cz == gridZ/2;
                    boolean isInnerRing = (cx >= 2 && cx <= gridX-3) && (cz >= 2 && cz <= gridZ-3) && !isCenter;
                    boolean isMainRoad = (cx == gridX/2 || cz == gridZ/2) && !isEdge && !isCenter;

                    // The order of checks decides overlaps. Corners win over gates, gates over
                    // plain wall, and main road over inner ring. That leaves 4 corners, 4 gates
                    // and 16 wall tiles. Only the four diagonal inner cells (2,2), (2,4), (4,2)
                    // and (4,4) become plaza. The 12 remaining interior cells draw ids 25..39.
                    if (isCorner) tileId = 40; // Corner Fortress
                    else if (isGate) tileId = 38; // Gate
                    else if (isEdge) tileId = 50; // City Wall
                    else if (isCenter) tileId = 51; // Grand Cathedral
                    else if (isMainRoad) tileId = 4; // Main Road
                    else if (isInnerRing) tileId = 52; // Merchant District / Plaza
                    else tileId = 25 + rand.nextInt(15); // Residential / Interior districts mixed
                }

                // Y is never changed, so every module starts at the origin's height.
                buildModule(blueprint, moduleOrigin, tileId);
            }
        }
        return blueprint;
    }

    // Draws the geometry for the given module ID
    private static void buildModule(Map<BlockPos, BlockState> bp, BlockPos o, int id) {
        BlockState road = Blocks.f_50652_.m_49966_();
        BlockState wall = Blocks.f_50222_.m_49966_();
        BlockState wood = Blocks.f_50705_.m_49966_();
        BlockState glass = Blocks.f_50058_.m_49966_();
        BlockState gold = Blocks.f_50074_.m_49966_();
        
        // 0-9: Roads & Streets
        switch (id) {
            // Bounds are relative to the module origin and inclusive. The first triple is the min
            // corner and the second is the max corner.
            case 0: fill(bp, o, 2,0,0, 2,0,4, road); break; // N-S
            case 1: fill(bp, o, 0,0,2, 4,0,2, road); break; // E-W
            case 2: fill(bp, o, 2,0,0, 2,0,4, road); fill(bp, o, 0,0,2, 4,0,2, road); break; // X
            case 3: fill(bp, o, 1,0,1, 3,0,3, road); break; // Center point
            case 4: fill(bp, o, 0,0,0, 4,0,4, road); break; // Full Intersection
            case 5: fill(bp, o, 2,0,2, 4,0,2, road); fill(bp, o, 2,0,2, 2,0,4, road); break; // L shapes
            case 6: fill(bp, o, 0,0,2, 2,0,2, road); fill(bp, o, 2,0,0, 2,0,2, road); break;
            case 7: fill(bp, o, 2,0,0, 2,0,2, road); fill(bp, o, 0,0,2, 4,0,2, road); break;
            case 8: fill(bp, o, 2,0,2, 2,0,4, road); fill(bp, o, 0,0,2, 4,0,2, road); break;
            case 9: fill(bp, o, 1,0,1, 3,0,3, road); fill(bp, o, 2,0,2, 2,0,2, gold); break; // Gold center

            // 10-21: Structural Walls (Solid shapes with stone)
            case 10: fill(bp, o, 0,0,0, 2,2,4, wall); break; // Wall W
            case 11: fill(bp, o, 2,0,0, 4,2,4, wall); break; // Wall E
            case 12: fill(bp, o, 0,0,0, 4,2,2, wall); break; // Wall N
            case 13: fill(bp, o, 0,0,2, 4,2,4, wall); break; // Wall S
            case 14: fill(bp, o, 0,0,0, 2,2,2, wall); break; // Monolith Corner N-W
            case 15: fill(bp, o, 2,0,0, 4,2,2, wall); break; // Monolith Corner N-E
            case 16: fill(bp, o, 0,0,2, 2,2,4, wall); break; // Monolith Corner S-W
            case 17: fill(bp, o, 2,0,2, 4,2,4, wall); break; // Monolith Corner S-E
            case 18: fill(bp, o, 0,0,0, 1,3,4, wall); break; // Thick Wall
            case 19: fill(bp, o, 3,0,0, 4,3,4, wall); break;
            case 20: fill(bp, o, 0,0,0, 4,3,1, wall); break; // Thick North
            case 21: fill(bp, o, 0,0,3, 4,3,4, wall); break; // Thick South

            // 22-35: Wooden Structures & Floors
            case 22: fill(bp, o, 0,0,0, 2,1,4, wood); break; // Wood floor half
            case 23: fill(bp, o, 2,0,0, 4,1,4, wood); break;
            case 24: fill(bp, o, 0,0,0, 4,2,4, wood); fill(bp, o, 1,0,1, 3,2,3, Blocks.f_50016_.m_49966_()); break; // Hollow cube
            case 25: fill(bp, o, 1,0,1, 3,2,3, wall); break; // Stone tower
            case 26: fill(bp, o, 1,0,1, 3,2,3, wood); break; // Wood tower
            case 27: fill(bp, o, 0,0,0, 4,3,4, wall); fill(bp, o, 1,0,1, 3,3,3, Blocks.f_50016_.m_49966_()); break; // Large room 1 story
            case 28: fill(bp, o, 0,0,0, 4,3,4, wood); fill(bp, o, 1,0,1, 3,3,3, Blocks.f_50016_.m_49966_()); break;
            case 29: fill(bp, o, 1,0,1, 3,4,3, wall); fill(bp, o, 2,0,2, 2,4,2, Blocks.f_50016_.m_49966_()); break; // 2 Story Wall
            case 30: fill(bp, o, 1,0,1, 3,2,3, wall); fill(bp, o, 2,1,1, 2,1,1, glass); break; // Wall with window N
            case 31: fill(bp, o, 0,0,0, 4,0,4, wood); fill(bp, o, 2,1,2, 2,3,2, wood); break; // Pillar room
            case 32: fill(bp, o, 1,0,1, 3,2,3, wood); fill(bp, o, 2,1,1, 2,1,1, glass); break; // Wood room
            case 33: fill(bp, o, 0,0,0, 2,2,2, wall); fill(bp, o, 2,0,2, 4,2,4, wood); break; // Split block
            case 34: fill(bp, o, 2,0,0, 4,2,2, wall); fill(bp, o, 0,0,2, 2,2,4, wood); break;
            case 35: fill(bp, o, 1,0,1, 3,0,3, wall); fill(bp, o, 2,1,2, 2,5,2, wall); break; // Pillar

            // 36-39: Platforms & Gates
            case 36: fill(bp, o, 0,0,0, 4,1,4, wall); fill(bp, o, 1,1,1, 3,2,3, wood); break;
            case 37: fill(bp, o, 0,0,0, 4,0,4, road); fill(bp, o, 1,1,1, 3,1,3, road); break;
            case 38: fill(bp, o, 1,0,1, 3,3,3, wall); fill(bp, o, 1,0,2, 3,2,2, Blocks.f_50016_.m_49966_()); break; // Gate N
            case 39: fill(bp, o, 1,0,1, 3,3,3, wall); fill(bp, o, 2,0,1, 2,2,3, Blocks.f_50016_.m_49966_()); break; // Gate W

            // 40-49: Monuments & Fortresses
            case 40: // Corner Fortress
                // The outer 5x6x5 block puts 150 positions. The inner fill then overwrites the
                // 3x6x3 core (54 positions), leaving a hollow shell open at top and bottom.
                fill(bp, o, 0,0,0, 4,5,4, wall); fill(bp, o, 1,0,1, 3,5,3, Blocks.f_50016_.m_49966_()); break;
            case 41: // Small Monument Tower
                fill(bp, o, 2,0,2, 2,6,2, wall); break; 
            case 42: // Corner Watchtowers
                fill(bp, o, 0,0,0, 0,4,0, wall); fill(bp, o, 4,0,0, 4,4,0, wall); fill(bp, o, 0,0,4, 0,4,4, wall); fill(bp, o, 4,0,4, 4,4,4, wall); break;
            case 43: // Fountain base
                fill(bp, o, 0,0,0, 4,0,4, Blocks.f_50493_.m_49966_()); fill(bp, o, 2,0,2, 2,0,2, Blocks.f_49990_.m_49966_()); break;
            case 44:
                fill(bp, o, 0,0,0, 4,0,4, Blocks.f_50493_.m_49966_()); fill(bp, o, 1,0,1, 3,0,3, Blocks.f_50093_.m_49966_()); break;
            case 45: // City Walls N/S
                fill(bp, o, 0,0,0, 4,2,0, wall); fill(bp, o, 0,0,4, 4,2,4, wall); break;
            case 46: // Low Wall Block
                fill(bp, o, 0,0,0, 4,1,4, Blocks.f_50222_.m_49966_()); fill(bp, o, 0,0,0, 4,1,0, wall); break;
            case 47: // Cathedral Base Layer
                fill(bp, o, 0,0,0, 4,4,4, wall); fill(bp, o, 1,0,0, 3,3,4, Blocks.f_50016_.m_49966_()); break;
            case 48: // Merchant Stalls
                fill(bp, o, 0,0,0, 4,0,4, road); fill(bp, o, 0,1,0, 0,1,4, wall); fill(bp, o, 4,1,0, 4,1,4, wall); break;
            case 49: // Completed Cathedral Core
                fill(bp, o, 1,0,1, 3,4,3, gold); fill(bp, o, 2,0,2, 2,4,2, Blocks.f_50016_.m_49966_()); break;

            // 50-51: Defense Line (City Walls & Central Tower)
            case 50: // Outer Defensive Wall
                // The top layer at y 4 is written after the hollowed body, so it always stays
                // solid.
                fill(bp, o, 0,0,0, 4,3,4, wall); fill(bp, o, 1,1,1, 3,3,3, Blocks.f_50016_.m_49966_()); fill(bp, o, 0,4,0, 4,4,4, road); break; // Walkway on top
            case 51: // Grand Clockwork Cathedral
                fill(bp, o, 0,0,0, 4,0,4, wall); 
                fill(bp, o, 1,1,1, 3,3,3, glass); 
                fill(bp, o, 0,4,0, 4,4,4, gold); 
                fill(bp, o, 1,5,1, 3,5,3, gold); 
                break;

            // 52: Inner City (Civilian & Merchant Districts)
            case 52: // Central Plaza
                fill(bp, o, 0,0,0, 4,0,4, Blocks.f_50493_.m_49966_());
                fill(bp, o, 2,0,0, 2,0,4, road); fill(bp, o, 0,0,2, 4,0,2, road);
                fill(bp, o, 2,1,2, 2,3,2, wall);
                fill(bp, o, 2,4,2, 2,4,2, gold);
                break;
        }
    }

    // Utility to cleanly fill 3D spaces
    private static void fill(Map<BlockPos, BlockState> bp, BlockPos o, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, BlockState state) {
        // Inclusive on both ends: 0..4 is 5 blocks. If a min exceeds its max, nothing is written.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    bp.put(o.m_7918_(x, y, z), state);
                }
            }
        }
    }
}
