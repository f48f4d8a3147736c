/*
 * Checks that chat lines typed by the player become orders for nearby mobs of a type the player
 * has conquered, and how followers then move, mount vehicles and fly. Each test first claims
 * zombies with /setruler and spawns mobs through the inherited helpers. It then types lines with
 * run and inspects the reply, the mob's persistent NBT or positions after some ticks. Vehicles
 * come from the spawn verb, and the newest entity in the level's list is taken as the one just
 * made.
 */
package com.melvimex.rulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

class ChatOrdersTest extends StandInTest {

    /**
     * Height is ignored, so a vehicle hovering above the player still counts as within range of
     * it.
     */
    private static double distance2D(Entity a, Entity b) {
        return Math.hypot(a.m_20185_() - b.m_20185_(), a.m_20189_() - b.m_20189_());
    }

    private Entity tankAt(Mob rider) {
        return spawnTank(rider.m_20185_(), rider.m_20186_(), rider.m_20189_());
    }

    private Entity spawnTank(double x, double y, double z) {
        run("spawn superbwarfare:tank " + x + " " + y + " " + z);
        // Relies on the spawn verb appending its entity at the end of the level's entity list.
        return server.level.entities().get(server.level.entities().size() - 1);
    }

    @Test
    void voiceOrdersReachOwnedMobsWithin80Blocks() {
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        Mob far = spawn("minecraft:zombie", 100, 64, 3);
        Mob skeleton = spawn("minecraft:skeleton", 4, 64, 4);
        CompoundTag nbt = zombie.getPersistentData();

        // Only the near owned zombie counts: the one at x 100 is expected to be out of range, and
        // skeletons belong to no ruled type. Matching ignores case, as "Follow Me" and "AIR
        // SUPPORT" show.
        assertTrue(run("say Follow Me").startsWith("§a1 troops are now following you!\n"));
        assertEquals(server.player.m_20148_(), nbt.m_128342_(EmpireRulers.NBT_COMMANDER));
        assertFalse(far.getPersistentData().m_128441_(EmpireRulers.NBT_COMMANDER));
        assertFalse(skeleton.getPersistentData().m_128441_(EmpireRulers.NBT_COMMANDER));

        Entity tank = tankAt(zombie);
        zombie.m_20329_(tank);
        assertTrue(run("say AIR SUPPORT").startsWith("§b1 units taking to the skies!\n"));
        assertTrue(nbt.m_128471_(EmpireRulers.NBT_FLIGHT_MODE));
        // Gravity is cut by hand so the next order can be seen giving it back to the vehicle.
        tank.m_20242_(true);
        assertTrue(run("say ground assault").startsWith("§61 units returning to ground formation!\n"));
        assertFalse(nbt.m_128471_(EmpireRulers.NBT_FLIGHT_MODE));
        assertFalse(tank.noGravity);

        tank.m_20242_(true);
        // A pending path and a floating vehicle let the stop order be seen clearing both, as well
        // as the commander tag.
        zombie.m_21573_().m_26519_(50, 64, 50, 1);
        assertTrue(run("say stop following me").startsWith("§a1 troops have been ordered to hold position.\n"));
        assertFalse(nbt.m_128441_(EmpireRulers.NBT_COMMANDER));
        assertTrue(zombie.m_21573_().isDone());
        assertFalse(tank.noGravity);
    }

    @Test
    void linesForNoUnitOrForUnownedMobsGetNoReply() {
        Mob skeleton = spawn("minecraft:skeleton", 4, 64, 4);
        // With no ruled type the line stays ordinary chat, echoed with no order reply.
        assertEquals("<Player> follow me\n", run("say follow me"));
        assertFalse(skeleton.getPersistentData().m_128441_(EmpireRulers.NBT_COMMANDER));

        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        // Air support only reaches followers.
        assertEquals("<Player> air support\n", run("say air support"));
        assertFalse(zombie.getPersistentData().m_128441_(EmpireRulers.NBT_FLIGHT_MODE));
    }

    @Test
    void followersWalkToTheirCommanderAndStopWithinFive() {
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        Mob tooFar = spawn("minecraft:zombie", 60, 64, 60);
        run("say follow me", "tp player 20 64 0", "tick 100");

        // The follower halts between 2 and 5 blocks from the player rather than walking onto it.
        assertTrue(distance2D(zombie, server.player) <= 5, zombie.m_20182_().f_82479_ + "");
        assertTrue(distance2D(zombie, server.player) > 2);
        // At 60 64 60 this zombie never got the order, so its x has not changed at all.
        assertEquals(60, tooFar.m_20185_());

        // An attack target is followed in the commander's place.
        Mob skeleton = spawn("minecraft:skeleton", zombie.m_20185_(), 64, 30);
        zombie.m_6710_(skeleton);
        double before = distance2D(zombie, skeleton);
        run("tick 40");
        // In 40 ticks the zombie must close more than 5 blocks on the skeleton at z 30.
        assertTrue(distance2D(zombie, skeleton) < before - 5);
    }

    @Test
    void aFollowerMountsATouchedVehicleAndDrivesItToItsCommander() {
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        run("say follow me");
        Entity tank = spawnTank(4, 64, 3);
        // The tank sits one block from the follower; touching it within 5 ticks is enough to
        // mount.
        run("tick 5");
        assertSame(tank, zombie.m_20202_());

        run("tp player 30 64 3", "tick 60");
        assertTrue(distance2D(tank, server.player) <= 5);
        // The vehicle stays on the ground at y 64 and the rider gives no forward input of its own.
        // A yaw of about -90 faces the +x direction the player moved, and the rider's x matches
        // the vehicle's.
        assertEquals(64, tank.m_20186_());
        assertEquals(0, zombie.zza);
        assertEquals(-90, tank.yRot, 1);
        assertEquals(tank.m_20185_(), zombie.m_20185_());
    }

    @Test
    void inFlightModeTheVehicleClimbsAboveTheFocusAndHovers() {
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        run("say follow me");
        zombie.m_20329_(tankAt(zombie));
        Entity tank = zombie.m_20202_();
        run("say air support", "tp player 40 64 3", "tick 200");

        assertTrue(tank.noGravity);
        // The hover band is 14 to 16 blocks above the player's y of 64, checked after 200 ticks.
        assertTrue(tank.m_20186_() >= 64 + 14 && tank.m_20186_() <= 64 + 16, "" + tank.m_20186_());
        assertTrue(distance2D(tank, server.player) <= 5);
        // The vehicle's engine is marked as running in its persistent data.
        assertTrue(tank.getPersistentData().m_128471_("EngineOn"));
    }
}
