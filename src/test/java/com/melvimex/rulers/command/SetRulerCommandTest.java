/*
 * Checks /setruler. A known entity type is recorded in the saved data as conquered by the player,
 * replacing any earlier overlord. An unknown type gets an error and changes nothing, and a source
 * at permission level 3 cannot use the command at all.
 */
package com.melvimex.rulers.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.melvimex.rulers.StandInTest;

import org.junit.jupiter.api.Test;

class SetRulerCommandTest extends StandInTest {

    @Test
    void setRulerMarksARegisteredTypeAsThePlayers() {
        assertEquals("§aSuccessfully set empire for entity type minecraft:zombie to minecraft:player\n",
                run("/setruler minecraft:zombie"));
        assertEquals(Map.of("minecraft:zombie", "minecraft:player"), data().conqueredEmpires);

        // Running it again overwrites an earlier overlord.
        data().conqueredEmpires.put("minecraft:zombie", "minecraft:skeleton");
        run("/setruler minecraft:zombie");
        assertEquals("minecraft:player", data().conqueredEmpires.get("minecraft:zombie"));
    }

    @Test
    void anUnknownTypeFailsAndALowSourceCannotRunIt() {
        assertEquals("§cUnknown entity type: minecraft:nothing\n", run("/setruler minecraft:nothing"));
        assertTrue(data().conqueredEmpires.isEmpty());

        server.player.permissionLevel = 3;
        // At level 3 the dispatcher rejects the command as unknown, so it needs a higher level.
        assertTrue(run("/setruler minecraft:zombie").startsWith("Error: Unknown or incomplete command"));
        assertTrue(data().conqueredEmpires.isEmpty());
    }
}
