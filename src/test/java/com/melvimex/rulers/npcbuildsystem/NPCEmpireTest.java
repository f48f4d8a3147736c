/*
 * Tests the NPC empire logic on a test server through its level and the `run` command helper. The
 * tests cover three areas. First, mobs entering the level become either a ruler or a worker.
 * Second, a ruler founds a capital and fills `NPCEmpireManager.globalProject` with a city
 * blueprint. Third, miners, crafters and builders take items from and put items into the shared
 * `globalTreasury` while they work on that blueprint. All the tests read and change the same
 * static fields of `NPCEmpireManager`, and they move time forward with "tick" commands.
 */
package com.melvimex.rulers.npcbuildsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.melvimex.rulers.StandInTest;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

class NPCEmpireTest extends StandInTest {

    /** A zombie that joins with the given role, or as an NPC ruler when role is null. */
    private Mob join(NPCEmpireManager.Role role, double x, double y, double z) {
        Mob mob = EntityType.ZOMBIE.m_20615_(server.level);
        if (role == null) mob.m_19880_().add("ruler");
        else {
            mob.getPersistentData().m_128379_("isWorker", true);
            NPCEmpireManager.entityRoles.put(mob.m_20148_(), role);
        }
        mob.m_6034_(x, y, z);
        server.level.m_7967_(mob);
        return mob;
    }

    private Block block(int x, int y, int z) {
        return server.level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    @Test
    void joiningMobsBecomeRulersOrWorkersOnce() {
        Mob ruler = EntityType.ZOMBIE.m_20615_(server.level);
        ruler.m_19880_().add("ruler");
        // This goal exists before the ruler joins, so the next assertion shows that joining
        // replaces the ruler's goals with `NPCRulerDecisionGoal` instead of adding to them.
        ruler.f_21345_.m_25352_(1, new Goal() {
            @Override public boolean m_8036_() { return true; }
        });
        server.level.m_7967_(ruler);

        assertEquals(List.of(NPCRulerDecisionGoal.class), ruler.f_21345_.all().stream().map(Object::getClass).toList());
        assertEquals("§6👑 Empire Ruler", ruler.getCustomName().getString());
        assertTrue(ruler.customNameVisible);
        assertTrue(ruler.getActiveEffects().containsKey(MobEffects.f_19619_));
        assertTrue(ruler.getActiveEffects().containsKey(MobEffects.f_19607_));
        assertEquals(128, ruler.m_21051_(Attributes.f_22277_).m_22135_());

        Mob miner = join(NPCEmpireManager.Role.MINER, 3, 64, 3);
        assertEquals(List.of(NPCMinerGoal.class), miner.f_21345_.all().stream().map(Object::getClass).toList());
        assertEquals("§7⛏ Miner", miner.getCustomName().getString());

        int rulers = 0;
        for (int i = 0; i < 1000; i++) {
            run("spawn minecraft:skeleton 5 64 5");
            // Assumes `entities()` keeps insertion order, so its last element is the skeleton just
            // spawned.
            Mob mob = (Mob) server.level.entities().get(server.level.entities().size() - 1);
            // The two `containsKey` results differ only when exactly one of the "isRuler" and
            // "isWorker" keys is present, so each mob gets exactly one of the two kinds.
            assertTrue(mob.getPersistentData().m_128441_("isRuler") != mob.getPersistentData().m_128441_("isWorker"));
            if (mob.getPersistentData().m_128471_("isRuler")) rulers++;
            else assertEquals(NPCEmpireManager.assignRole(mob.m_20148_()), NPCEmpireManager.entityRoles.get(mob.m_20148_()));
        }
        // 20 to 80 rulers out of 1000 spawns allows a ruler share between 2% and 8%; every other
        // spawn must carry the role that `assignRole` gives for its UUID.
        assertTrue(rulers > 20 && rulers < 80, "rulers: " + rulers);
    }

    @Test
    void aRulerFoundsTheCapitalOnItsHundredthTick() {
        // The water sits under the ruler at x 3, z 3, so the assertions below show the capital
        // lands on that column's surface block even though it is water, and that block is
        // replaced.
        server.run("setblock 3 63 3 minecraft:water");
        Mob ruler = join(null, 3.5, 80, 3.5);
        assertEquals("", run("tick 99"));
        assertNull(NPCEmpireManager.empireCapital);

        String out = run("tick");

        assertTrue(out.startsWith("§c[Lore] 👑 The Ruler has established the Empire Capital"), out);
        assertEquals(new BlockPos(3, 63, 3), NPCEmpireManager.empireCapital);
        assertSame(Blocks.f_50091_, block(3, 63, 3));
        assertTrue(NPCEmpireManager.hasActiveProject);
        // The blueprint starts at x and z 5 or more, two blocks past the capital's 3.
        assertTrue(NPCEmpireManager.globalProject.keySet().stream().allMatch(p -> p.m_123341_() >= 5 && p.m_123343_() >= 5));

        // While that city is unfinished no other ruler starts one.
        Map<BlockPos, BlockState> city = Map.copyOf(NPCEmpireManager.globalProject);
        // A second ruler far away at x 40, z 40 adds nothing to the blueprint while the first city
        // is unfinished.
        join(null, 40.5, 64, 40.5);
        assertEquals("", run("tick 200"));
        assertEquals(city, NPCEmpireManager.globalProject);
        assertFalse(ruler.isRemoved());
    }

    /** The block at d x, y, z of the city's module, or null where the blueprint has none. */
    private static Block moduleBlock(Map<BlockPos, BlockState> city, BlockPos o, int[] module, int dx, int dy, int dz) {
        // Each module is 5 blocks wide, so for example module {3, 3} with offsets 2, 2, 2 reads
        // `o` plus (17, 2, 17). A null result means the blueprint leaves that position alone,
        // while an entry for `f_50016_` is an explicit block that gets placed.
        BlockState s = city.get(o.m_7918_(module[0] * 5 + dx, dy, module[1] * 5 + dz));
        return s == null ? null : s.m_60734_();
    }

    @Test
    void theCitadelHasFortressesGatesWallsACathedralRoadsAndPlazas() {
        BlockPos o = new BlockPos(100, 64, 100);
        Map<BlockPos, BlockState> city = null;
        // Layouts are drawn at random, so this tries up to 100 cities until it gets one with a
        // citadel.
        for (int i = 0; i < 100 && city == null; i++) {
            Map<BlockPos, BlockState> c = NPCModularCity.generateCity(o);
            // Only the citadel puts gold on the centre module's fifth layer.
            if (c.get(o.m_7918_(15, 4, 15)) == Blocks.f_50074_.m_49966_()) city = c;
        }
        // 7 modules of 5 blocks make the city 35 wide, so x and z run from 100 to 134.
        assertTrue(city.keySet().stream().allMatch(p -> p.m_123341_() >= 100 && p.m_123341_() < 135 && p.m_123343_() >= 100 && p.m_123343_() < 135));
        // The four corner modules have `f_50222_` on their top layer (dy 5) and `f_50016_` inside
        // at 2, 2, 2.
        for (int[] corner : new int[][] {{0, 0}, {0, 6}, {6, 0}, {6, 6}}) {
            assertSame(Blocks.f_50222_, moduleBlock(city, o, corner, 0, 5, 0));
            assertSame(Blocks.f_50016_, moduleBlock(city, o, corner, 2, 2, 2));
        }
        for (int[] gate : new int[][] {{3, 0}, {0, 3}, {3, 6}, {6, 3}}) {
            assertSame(Blocks.f_50016_, moduleBlock(city, o, gate, 2, 1, 2));
            assertSame(Blocks.f_50222_, moduleBlock(city, o, gate, 1, 3, 1));
        }
        for (int[] wall : new int[][] {{1, 0}, {0, 5}, {6, 2}, {4, 6}}) {
            assertSame(Blocks.f_50652_, moduleBlock(city, o, wall, 0, 4, 0));
            assertSame(Blocks.f_50016_, moduleBlock(city, o, wall, 1, 1, 1));
        }
        assertSame(Blocks.f_50058_, moduleBlock(city, o, new int[] {3, 3}, 2, 2, 2));
        // Roads run along the centre cross and have no entry above their ground layer.
        for (int[] road : new int[][] {{3, 1}, {1, 3}, {3, 5}, {5, 3}, {3, 2}}) {
            assertSame(Blocks.f_50652_, moduleBlock(city, o, road, 0, 0, 0));
            assertNull(moduleBlock(city, o, road, 0, 1, 0));
        }
        for (int[] plaza : new int[][] {{2, 2}, {2, 4}, {4, 2}, {4, 4}}) {
            assertSame(Blocks.f_50493_, moduleBlock(city, o, plaza, 0, 0, 0));
            assertSame(Blocks.f_50074_, moduleBlock(city, o, plaza, 2, 4, 2));
        }
    }

    @Test
    void twentyWorkersBuildTheCity() {
        join(null, 0.5, 64, 0.5);
        // Roles cycle through the first three values of `Role`, and the workers stand on a 5 by 4
        // grid (x from `i % 5`, z from `i / 5`) around the ruler.
        for (int i = 0; i < 20; i++) join(NPCEmpireManager.Role.values()[i % 3], i % 5, 64, i / 5);
        run("tick 100");
        // This snapshot is taken after the capital is founded and before anything is built, so it
        // is the full blueprint to check against afterwards.
        Map<BlockPos, BlockState> city = Map.copyOf(NPCEmpireManager.globalProject);
        // The flat world yields no logs or farmland and gold only rarely, so the founders bring them:
        // without them the builders of a settler layout stall at the first such block.
        NPCEmpireManager.globalTreasury.put(Items.f_42647_, 500);
        NPCEmpireManager.globalTreasury.put(Items.f_41912_, 500);
        NPCEmpireManager.globalTreasury.put(Blocks.f_50093_.m_5456_(), 500);

        run("tick 3000");

        // A position counts as built only when it has left the project, is not air in the
        // blueprint, and the world now holds exactly the blueprint's state there.
        long built = city.entrySet().stream().filter(e -> !NPCEmpireManager.globalProject.containsKey(e.getKey())
                && !e.getValue().m_60795_() && server.level.m_8055_(e.getKey()).equals(e.getValue())).count();
        assertTrue(built > 100, "built " + built);
        assertTrue(NPCEmpireManager.globalTreasury.getOrDefault(Items.f_42018_, 0) > 0);
    }

    @Test
    void minersCraftersAndBuildersFollowTheirRules() {
        NPCEmpireManager.hasActiveProject = true;
        // One far, still pending block keeps a project active while the miner works.
        NPCEmpireManager.globalProject.put(new BlockPos(40, 64, 40), Blocks.f_50652_.m_49966_());
        // This walls the miner's spot in with the fill and puts a grass block under it. After 20
        // ticks, the only item gained is one `f_42329_`, the block below is empty, and the fill at
        // 1, 64, 1 is unchanged.
        run("fill -1 63 -1 1 64 1 minecraft:cobblestone", "setblock 0 64 0 minecraft:air", "setblock 0 63 0 minecraft:grass_block");
        join(NPCEmpireManager.Role.MINER, 0.5, 64, 0.5);
        run("tick 20");
        assertEquals(Map.of(Items.f_42329_, 1), NPCEmpireManager.globalTreasury);
        assertSame(Blocks.f_50016_, block(0, 63, 0));
        assertSame(Blocks.f_50652_, block(1, 64, 1));
        server.level.entities().forEach(e -> { if (e instanceof Mob) e.m_146870_(); });

        // `t` is the live treasury map, not a copy, so the `clear` and `put` calls below change
        // what the workers see.
        Map<Item, Integer> t = NPCEmpireManager.globalTreasury;
        t.clear();
        t.put(Items.f_42329_, 13);
        t.put(Items.f_41837_, 1);
        // A crafter away from the x 0, z 0 column walks there first.
        join(NPCEmpireManager.Role.CRAFTER, 20.5, 64, 0.5);
        run("tick 10");
        assertEquals(13, t.get(Items.f_42329_));
        server.level.entities().forEach(e -> { if (e instanceof Mob) e.m_146870_(); });
        join(NPCEmpireManager.Role.CRAFTER, 1.5, 64, 0.5);
        run("tick 9");
        assertEquals(13, t.get(Items.f_42329_));
        run("tick");
        // Spent inputs stay in the map with a count of 0 rather than being removed, which is why
        // the map comparison lists `f_42329_` and `f_41837_` at 0.
        assertEquals(Map.of(Items.f_42329_, 0, Items.f_42594_, 1, Items.f_42018_, 1, Items.f_41904_, 1,
                Items.f_41837_, 0, Items.f_42647_, 4, Items.f_41912_, 1), t);
        server.level.entities().forEach(e -> { if (e instanceof Mob) e.m_146870_(); });

        t.clear();
        t.put(Items.f_42594_, 1);
        NPCEmpireManager.globalProject.clear();
        // The entries are 2, 64, 2 and 3, 64, 2 on the lower layer and 2, 65, 2 above them. The
        // builder at 1.5, 2.5 is closer to 2, 64, 2, and placing it uses the single `f_42594_`.
        NPCEmpireManager.globalProject.put(new BlockPos(2, 64, 2), Blocks.f_50652_.m_49966_());
        NPCEmpireManager.globalProject.put(new BlockPos(3, 64, 2), Blocks.f_50016_.m_49966_());
        NPCEmpireManager.globalProject.put(new BlockPos(2, 65, 2), Blocks.f_50222_.m_49966_());
        join(NPCEmpireManager.Role.BUILDER, 1.5, 64, 2.5);
        run("tick");
        // The nearest block of the lowest layer goes first.
        assertEquals(Set.of(new BlockPos(2, 65, 2), new BlockPos(3, 64, 2)), NPCEmpireManager.globalProject.keySet());
        assertEquals(0, t.get(Items.f_42594_));
        run("tick 40");
        assertFalse(NPCEmpireManager.globalProject.containsKey(new BlockPos(3, 64, 2)));
        // The upper block waits in the project while the treasury lacks its item, and it is placed
        // only after `f_42018_` is added.
        assertTrue(NPCEmpireManager.globalProject.containsKey(new BlockPos(2, 65, 2)));
        t.put(Items.f_42018_, 1);
        run("tick 40");
        assertSame(Blocks.f_50222_, block(2, 65, 2));
        assertTrue(NPCEmpireManager.globalProject.isEmpty());
        // Placing the last block both empties the project and clears `hasActiveProject`.
        assertFalse(NPCEmpireManager.hasActiveProject);
    }

    @Test
    void theOutpostTemplateIsAHollowHutWithANorthDoor() {
        BlockPos o = new BlockPos(10, 64, 10);
        Map<BlockPos, BlockState> outpost = NPCStructureTemplates.getOutpostTemplate(o);

        // 25 floor blocks plus 25 roof blocks, plus 16 perimeter blocks on each of the two wall
        // layers, minus the 2 door blocks, gives 80.
        assertEquals(25 + 25 + 2 * 16 - 2, outpost.size());
        for (int y : new int[] {0, 3}) assertSame(Blocks.f_50705_, outpost.get(o.m_7918_(2, y, -2)).m_60734_());
        assertSame(Blocks.f_50652_, outpost.get(o.m_7918_(-2, 1, 0)).m_60734_());
        assertSame(Blocks.f_50652_, outpost.get(o.m_7918_(1, 2, -2)).m_60734_());
        // North is minus z, so the door is the open column at 0, -2 on wall layers 1 and 2.
        assertNull(outpost.get(o.m_7918_(0, 1, -2)));
        assertNull(outpost.get(o.m_7918_(0, 2, -2)));
        assertSame(Blocks.f_50652_, outpost.get(o.m_7918_(0, 1, 2)).m_60734_());
        assertNull(outpost.get(o.m_7918_(0, 1, 0)));
    }
}
