/*
 * Checks the build mode started by a "go build from x y z to x y z" chat line. It stores the
 * player's inventory, switches to creative and records a zone; while it lasts, only blocks inside
 * the zone may change and attacks are cancelled. "Finished" or logging out turns the zone into a
 * blueprint and clears it. The player gets inventory and survival back, nearby mobs get a builder
 * goal, and builders then rebuild from dropped items. State is read straight from BuildManager's
 * static maps keyed by the player's UUID, which the base class clears after each test.
 */
package com.melvimex.rulers.buildsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.melvimex.rulers.StandInTest;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;

class BuildModeTest extends StandInTest {

    private UUID playerId() {
        return server.player.m_20148_();
    }

    private String block(int x, int y, int z) {
        return server.level.m_8055_(new BlockPos(x, y, z)).toString();
    }

    @Test
    void goBuildStoresTheInventoryOnceAndEntersCreative() {
        run("give minecraft:dirt 5");
        // Upper case still matches, so the order ignores case.
        String out = run("say GO BUILD FROM 0 64 0 TO 5 66 5");

        assertEquals("§b[Empire] Build mode activated. Inventory safely stored. Type 'Finished' when done.\n", out);
        assertTrue(BuildManager.activeBuildZones.containsKey(playerId()));
        assertEquals("5 minecraft:dirt", BuildManager.savedInventories.get(playerId()).get(0).toString());
        assertTrue(server.player.m_150109_().m_8020_(0).m_41619_());
        assertEquals(GameType.CREATIVE, server.player.gameMode);

        // A second start keeps the stored inventory.
        run("say go build from 0 64 0 to 2 64 2");
        assertEquals("5 minecraft:dirt", BuildManager.savedInventories.get(playerId()).get(0).toString());
    }

    @Test
    void goBuildIsRefusedForAHugeZoneOrANonOperator() {
        // Bounds are inclusive, so 0 64 0 to 5 66 5 is 6 by 3 by 6, or 108 blocks; this zone is
        // far past the limit.
        assertEquals("§c[Empire] That zone is too big: at most 32768 blocks.\n",
                run("say go build from 0 0 0 to 2000000 200 2000000"));
        server.player.permissionLevel = 0;
        // Below operator level the line is plain chat and nothing changes.
        assertEquals("<Player> go build from 0 64 0 to 5 66 5\n", run("say go build from 0 64 0 to 5 66 5"));
        assertFalse(BuildManager.activeBuildZones.containsKey(playerId()));
        assertEquals(GameType.SURVIVAL, server.player.gameMode);
    }

    @Test
    void inBuildModeOnlyTheZoneCanBeChangedAndAttacksAreCancelled() {
        Mob zombie = spawn("minecraft:zombie", 20, 64, 20);
        run("say go build from 0 64 0 to 5 66 5");

        // The zombie stands outside the zone at 20 64 20, yet the hit is still cancelled and its
        // health stays 20.
        assertEquals("attack cancelled\n", run("hit player " + zombie.id));
        assertEquals(20, zombie.getHealth());
        // y 63 is just below the zone's 64 to 66.
        assertEquals("break cancelled\n", run("break 1 63 1"));
        assertEquals("", run("setblock 1 64 1 minecraft:stone", "break 1 64 1"));
        assertEquals("minecraft:air", block(1, 64, 1));
        // Placing goes by the new block's position: against 9 63 9 it lands outside, against 2 63
        // 2 it lands at 2 64 2 inside.
        assertEquals("place cancelled\n", run("place 9 63 9 up minecraft:stone"));
        assertEquals("", run("place 2 63 2 up minecraft:stone"));
        assertEquals("minecraft:stone", block(2, 64, 2));
        // The far corner's block is inside the zone.
        assertEquals("", run("place 5 65 5 up minecraft:stone", "break 5 66 5"));
        assertEquals("minecraft:air", block(5, 66, 5));
    }

    @Test
    void loggingOutInBuildModeFinishesIt() {
        run("give minecraft:dirt 5", "say go build from 0 64 0 to 5 66 5", "setblock 1 64 1 minecraft:cobblestone", "logout");

        assertEquals("5 minecraft:dirt", server.player.m_150109_().m_8020_(0).toString());
        assertEquals(GameType.SURVIVAL, server.player.gameMode);
        // The one cobblestone placed becomes the whole blueprint.
        assertEquals(1, BuildManager.playerBlueprints.get(playerId()).size());
    }

    @Test
    void finishedTurnsTheZoneIntoABlueprintAndAssignsBuilders() {
        run("give minecraft:dirt 5", "say go build from 0 64 0 to 5 66 5",
                "setblock 1 64 1 minecraft:cobblestone", "setblock 2 64 1 minecraft:cobblestone",
                "setblock 3 64 1 minecraft:oak_door[half=lower]", "setblock 3 65 1 minecraft:oak_door[half=upper]",
                "setblock 1 64 3 minecraft:red_bed", "setblock 1 64 4 minecraft:red_bed[part=head]");
        Mob inZone = spawn("minecraft:zombie", 4, 64, 4);
        Mob near = spawn("minecraft:zombie", 30, 64, 30);
        Mob far = spawn("minecraft:zombie", 80, 64, 0);

        String out = run("say finished");

        assertTrue(out.startsWith("§a[Empire] Construction site cleared! Inventory restored. Materials required:\n"), out);
        // Paired blocks count once: the door's two halves and the bed's foot and head give one
        // item each.
        assertTrue(out.contains("§e- 2x cobblestone\n") && out.contains("§e- 1x oak_door\n") && out.contains("§e- 1x red_bed\n"), out);
        assertFalse(out.contains("<Player>"));
        assertTrue(inZone.isRemoved());
        // The blueprint still keeps all six positions, so both halves of each pair can be rebuilt.
        assertEquals(6, BuildManager.playerBlueprints.get(playerId()).size());
        Map<String, Integer> materials = new HashMap<>();
        BuildManager.requiredMaterials.get(playerId()).forEach((item, n) -> materials.put(item.toString(), n));
        assertEquals(Map.of("cobblestone", 2, "oak_door", 1, "red_bed", 1), materials);
        assertEquals("minecraft:air", block(3, 65, 1));
        assertEquals("5 minecraft:dirt", server.player.m_150109_().m_8020_(0).toString());
        assertEquals(GameType.SURVIVAL, server.player.gameMode);
        // The zombie at 30 64 30 is near enough to become a builder; the one at 80 64 0 is not.
        assertTrue(near.f_21345_.all().stream().anyMatch(g -> g instanceof EntityBuilderGoal));
        assertFalse(far.f_21345_.all().stream().anyMatch(g -> g instanceof EntityBuilderGoal));

        // Outside build mode "Finished" is ordinary chat.
        assertEquals("<Player> Finished\n", run("say Finished"));
    }

    @Test
    void buildersGatherTheDroppedMaterialsAndRebuildTheBlueprint() {
        run("say go build from 0 64 0 to 5 66 5",
                "setblock 1 64 1 minecraft:cobblestone", "setblock 1 65 1 minecraft:cobblestone",
                "setblock 3 64 1 minecraft:oak_door[half=lower]", "setblock 3 65 1 minecraft:oak_door[half=upper]",
                "setblock 1 64 3 minecraft:red_bed", "setblock 1 64 4 minecraft:red_bed[part=head]");
        Mob builder = spawn("minecraft:zombie", 8, 64, 8);
        run("say Finished", "tick 100");
        // Nothing stands while the materials are missing, and the builder waits by the player.
        assertEquals("minecraft:air", block(1, 64, 1));
        // Without materials the builder just keeps to the player.
        assertTrue(builder.m_20270_(server.player) < 1);

        // Dirt is dropped as well, though the blueprint needs none.
        run("drop minecraft:cobblestone 2 3 64 8", "drop minecraft:oak_door 1 3 64 8",
                "drop minecraft:red_bed 1 3 64 8", "drop minecraft:dirt 1 3 64 8", "tick 300");

        assertEquals("minecraft:cobblestone", block(1, 64, 1));
        assertEquals("minecraft:cobblestone", block(1, 65, 1));
        assertEquals("minecraft:oak_door[half=lower]", block(3, 64, 1));
        assertEquals("minecraft:oak_door[half=upper]", block(3, 65, 1));
        // The bed's foot comes back with its part state set, matching the head.
        assertEquals("minecraft:red_bed[part=foot]", block(1, 64, 3));
        assertEquals("minecraft:red_bed[part=head]", block(1, 64, 4));
        // Placed entries leave the blueprint, so it ends empty.
        assertTrue(BuildManager.playerBlueprints.get(playerId()).isEmpty());
        // The dirt was not needed and still lies there.
        assertTrue(run("show").contains("item=1 minecraft:dirt"));
    }
}
