/*
 * Checks the "go mine <block> <amount>" chat order and the work it starts. Owned mobs in range get
 * fresh mining NBT. An item dropped on one equips it and starts a strip mine in a chosen
 * direction. Mined blocks are carried in a custom inventory list and delivered afterwards. Liquid
 * ahead reverses the miner, death spills what it carries, and the vein miner breaks at most 512
 * connected target blocks. itemsAround lists the stacks lying within 2 blocks of a point.
 */
package com.melvimex.rulers.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melvimex.rulers.StandInTest;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

class MiningOrdersTest extends StandInTest {

    private List<String> itemsAround(double x, double z) {
        return server.level.m_45976_(ItemEntity.class, new AABB(x - 2, 60, z - 2, x + 2, 70, z + 2)).stream()
                .map(i -> i.m_32055_().toString()).toList();
    }

    @Test
    void goMineGivesOwnedMobsAFreshOrder() {
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 10, 64, 10);
        Mob far = spawn("minecraft:zombie", 100, 64, 10);
        Mob skeleton = spawn("minecraft:skeleton", 11, 64, 11);
        CompoundTag nbt = zombie.getPersistentData();
        // A stale count of 7 shows that a new order resets it to 0.
        nbt.m_128405_(EmpireMiningSystem.NBT_MINING_COLLECTED, 7);

        // The block id is stored lower-cased, turning "Minecraft:Stone" into "minecraft:stone".
        String out = run("say Go Mine Minecraft:Stone 32");

        assertTrue(out.startsWith("§b1 units grouping up for mining. Drop a tool on them to begin operation.\n"), out);
        assertEquals(1, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_STATE));
        assertEquals("minecraft:stone", nbt.m_128461_(EmpireMiningSystem.NBT_MINING_TARGET));
        assertEquals(32, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_AMOUNT));
        assertEquals(0, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_COLLECTED));
        assertEquals(server.player.m_20148_(), nbt.m_128342_(EmpireMiningSystem.NBT_MINING_OVERLORD));
        assertTrue(nbt.m_128437_(EmpireMiningSystem.NBT_CUSTOM_INVENTORY, 10).isEmpty());
        assertFalse(far.getPersistentData().m_128441_(EmpireMiningSystem.NBT_MINING_STATE));
        assertFalse(skeleton.getPersistentData().m_128441_(EmpireMiningSystem.NBT_MINING_STATE));
        run("tick");
        // One tick is enough to move the zombie off x 10 toward a lower x as it groups up.
        assertTrue(zombie.m_20185_() < 10);
    }

    @Test
    void aBadAmountIsExplainedAndAShortLineOrNoMobGetsNoReply() {
        // A non-numeric amount gets the usage hint, yet the line is still echoed as chat.
        assertEquals("§cInvalid amount. Use: go mine minecraft:block amount\n<Player> go mine minecraft:stone lots\n",
                run("say go mine minecraft:stone lots"));
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        // Without an amount the line is not an order and gets no reply.
        assertEquals("<Player> go mine minecraft:stone\n", run("say go mine minecraft:stone"));
        assertFalse(zombie.getPersistentData().m_128441_(EmpireMiningSystem.NBT_MINING_STATE));
        run("/setruler minecraft:skeleton");
        data().conqueredEmpires.remove("minecraft:zombie");
        // No skeleton exists and the zombie type is freed, so no mob can answer.
        assertEquals("<Player> go mine minecraft:stone 5\n", run("say go mine minecraft:stone 5"));
    }

    @Test
    void aMinerStripMinesSouthAndDeliversItsPayload() {
        // The wall spans x -3 to 3, y 64 to 66 and z 6 to 7: 7 by 3 by 2 is 42 stone. The
        // cobblestone at 0 65 4 stands in the path.
        run("/setruler minecraft:zombie", "fill -3 64 6 3 66 7 minecraft:stone", "setblock 0 65 4 minecraft:cobblestone");
        Mob miner = spawn("minecraft:zombie", 0.5, 64, 2.5);
        CompoundTag nbt = miner.getPersistentData();
        run("say go mine minecraft:stone 10");

        // Even dirt serves as the dropped item that starts the job.
        String out = run("drop minecraft:dirt 1 0.5 64 2.5", "tick");
        assertTrue(out.contains("§aUnit equipped. Commencing strip mine South with Vein Miner!\n"), out);
        // A z step of +1 is the south heading the message names.
        assertEquals(1, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_DIR_Z));
        // The dropped item is taken up, not left lying.
        assertTrue(itemsAround(0.5, 2.5).isEmpty());

        out = run("tick 300");
        assertEquals("minecraft:air", server.level.m_8055_(new BlockPos(0, 65, 4)).toString());
        assertEquals("minecraft:air", server.level.m_8055_(new BlockPos(-3, 66, 7)).toString());
        // The whole wall counts; the cobblestone in the way is carried but not counted.
        assertEquals(42, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_COLLECTED));
        assertTrue(out.contains("§6Payload delivered. Unit standing by.\n"), out);
        assertEquals(0, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_STATE));
        List<String> delivered = server.level.m_45976_(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5)).stream()
                .map(i -> i.m_32055_().toString()).sorted().toList();
        // Both stacks are dropped near the start, and the state has gone back to 0.
        assertEquals(List.of("1 minecraft:cobblestone", "42 minecraft:stone"), delivered);
    }

    @Test
    void liquidAheadTurnsTheMinerRound() {
        run("/setruler minecraft:zombie");
        Mob miner = spawn("minecraft:zombie", 0.5, 64, 2.5);
        // Water is placed straight ahead at 0 64 3 after the first tick.
        run("say go mine minecraft:stone 10", "drop minecraft:dirt 1 0.5 64 2.5", "tick", "setblock 0 64 3 minecraft:water", "tick 10");

        assertEquals(-1, miner.getPersistentData().m_128451_(EmpireMiningSystem.NBT_MINING_DIR_Z));
        // The water is left in place; only the heading changes.
        assertEquals("minecraft:water", server.level.m_8055_(new BlockPos(0, 64, 3)).toString());
    }

    @Test
    void aMinerThatDiesDropsWhatItCarries() {
        run("/setruler minecraft:zombie");
        Mob miner = spawn("minecraft:zombie", 20, 64, 20);
        run("say go mine minecraft:stone 10");
        CompoundTag nbt = miner.getPersistentData();
        ListTag carried = new ListTag();
        carried.add(new ItemStack(Items.f_42594_, 12).m_41739_(new CompoundTag()));
        nbt.m_128365_(EmpireMiningSystem.NBT_CUSTOM_INVENTORY, carried);
        // Moved so the spilled stack is looked for at 30 64 30.
        run("tp " + miner.id + " 30 64 30");

        run("kill " + miner.id);

        assertEquals(List.of("12 minecraft:cobblestone"), itemsAround(30, 30));
        assertEquals(0, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_STATE));
        // Death also resets the state and removes the carried list.
        assertFalse(nbt.m_128441_(EmpireMiningSystem.NBT_CUSTOM_INVENTORY));
    }

    @Test
    void theVeinMinerBreaksUpTo512ConnectedTargetBlocks() {
        // The fill is 10 by 6 by 10, or 600 stone, plus a lone stone at 20 64 20.
        run("fill 0 64 0 9 69 9 minecraft:stone", "setblock 20 64 20 minecraft:stone");
        Mob mob = spawn("minecraft:zombie", 30, 64, 30);
        CompoundTag nbt = mob.getPersistentData();
        nbt.m_128359_(EmpireMiningSystem.NBT_MINING_TARGET, "minecraft:stone");

        // The block at 20 63 20 is grass, not the target, so nothing breaks and even the stone
        // above it stays.
        EmpireVeinMiner.executeVeinMine(server.level, new BlockPos(20, 63, 20), mob);
        assertEquals("minecraft:grass_block", server.level.m_8055_(new BlockPos(20, 63, 20)).toString());
        assertEquals(0, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_COLLECTED));

        EmpireVeinMiner.executeVeinMine(server.level, new BlockPos(0, 64, 0), mob);

        // The 600 connected blocks are cut off at 512.
        assertEquals(512, nbt.m_128451_(EmpireMiningSystem.NBT_MINING_COLLECTED));
        ListTag carried = nbt.m_128437_(EmpireMiningSystem.NBT_CUSTOM_INVENTORY, 10);
        // 512 blocks fill exactly 8 stacks of 64.
        assertEquals(8, carried.size());
        assertEquals("64 minecraft:stone", ItemStack.m_41712_(carried.m_128728_(7)).toString());
        long standing = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(0, 64, 0), new BlockPos(9, 69, 9))) {
            if (!server.level.m_8055_(p).m_60795_()) standing++;
        }
        // 600 minus 512 leaves 88 blocks standing.
        assertEquals(600 - 512, standing);
        assertEquals("minecraft:stone", server.level.m_8055_(new BlockPos(20, 64, 20)).toString());
    }
}
