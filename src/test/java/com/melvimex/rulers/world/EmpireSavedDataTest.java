/*
 * Tests that `EmpireSavedData.get(level)` hands back one shared instance until a "reload". After
 * the reload, a new instance still holds the `conqueredEmpires` and `activeRulers` entries from
 * before. "/setruler" records the zombie type as conquered by "minecraft:player".
 */
package com.melvimex.rulers.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;
import java.util.Set;

import com.melvimex.rulers.StandInTest;

import org.junit.jupiter.api.Test;

class EmpireSavedDataTest extends StandInTest {

    @Test
    void conquestsAndRulersOutliveAReload() {
        spawn("minecraft:zombie", 3, 64, 3);
        run("/setruler minecraft:zombie");
        data().conqueredEmpires.put("minecraft:creeper", "minecraft:skeleton");
        data().activeRulers.add("minecraft:skeleton");
        EmpireSavedData before = data();
        assertSame(before, EmpireSavedData.get(server.level));

        run("reload");

        assertNotSame(before, data());
        assertEquals(Map.of("minecraft:zombie", "minecraft:player", "minecraft:creeper", "minecraft:skeleton"), data().conqueredEmpires);
        assertEquals(Set.of("minecraft:skeleton"), data().activeRulers);
        // Only the zombie spawned before the reload obeys, so after the reload it still counts as
        // one of the player's troops.
        assertEquals("§a1 troops are now following you!\n<Player> follow me\n", run("say follow me"));
    }
}
