/*
 * Checks how one mob of a type is chosen as ruler, what its death does, and how conquered or
 * allied mobs pick targets. Tests read the saved empire data through data(). There, activeRulers
 * holds types with a living ruler, and conqueredEmpires maps a conquered type to its overlord's
 * type. spawnMany uses the spawn verb, whose mobs may roll ruler, while the inherited spawn helper
 * presets the flag to false. rollRuler keeps spawning until one mob rolls.
 */
package com.melvimex.rulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraftforge.registries.ForgeRegistries;

class EmpireRulersTest extends StandInTest {

    private List<Mob> rulers() {
        // Removed mobs are left out, so a ruler that died or was discarded no longer counts.
        return server.level.entities().stream().filter(e -> e instanceof Mob && !e.isRemoved())
                .map(e -> (Mob) e).filter(m -> m.getPersistentData().m_128471_(EmpireRulers.NBT_IS_RULER)).toList();
    }

    private void spawnMany(String id, int n) {
        // Mobs fill rows of 20 along x: with 300 mobs, x runs 0 to 19 and z runs 0 to 14; mob 45
        // lands at 5 64 2.
        for (int i = 0; i < n; i++) run("spawn " + id + " " + (i % 20) + " 64 " + (i / 20));
    }

    @Test
    void aFewHundredZombiesGetExactlyOneRuler() {
        spawnMany("minecraft:zombie", 300);

        List<Mob> rulers = rulers();
        // Three hundred rolls still give one ruler, so once a type has a living ruler its later
        // mobs are not rolled.
        assertEquals(1, rulers.size());
        Mob ruler = rulers.get(0);
        // The ruler carries the checked effect and is kept from despawning.
        assertTrue(ruler.getActiveEffects().containsKey(MobEffects.f_19619_));
        assertTrue(ruler.persistenceRequired);
        assertEquals(List.of("minecraft:zombie"), List.copyOf(data().activeRulers));
    }

    @Test
    void aTypeConqueredByThePlayerGetsNoRulerAndARejoiningMobKeepsItsFlag() {
        run("/setruler minecraft:zombie");
        spawnMany("minecraft:zombie", 300);
        // None of the 300 rolls picks a ruler for a type the player owns.
        assertEquals(List.of(), rulers());

        // A saved ruler comes back as one, and a saved non-ruler is not rolled again.
        data().conqueredEmpires.clear();
        Mob back = EntityType.SKELETON.m_20615_(server.level);
        back.getPersistentData().m_128379_("isWorker", true);
        back.getPersistentData().m_128379_(EmpireRulers.NBT_IS_RULER, true);
        // Adding a mob whose saved flag is already true applies the ruler effect again without a
        // new roll.
        server.level.m_7967_(back);
        assertTrue(back.getActiveEffects().containsKey(MobEffects.f_19619_));
        // Each of these zombies carries a saved false flag, so none rolls even though the type is
        // free again.
        for (int i = 0; i < 300; i++) spawn("minecraft:zombie", 5, 64, 5);
        assertEquals(List.of(back), rulers());
    }

    @Test
    void thePlayerKillingARulerConquersItsTypeAndArmsItsMobs() {
        Mob ruler = rollRuler("minecraft:zombie", 5, 5);
        Mob near = spawn("minecraft:zombie", 20, 64, 20);
        Mob far = spawn("minecraft:zombie", 60, 64, 60);
        Mob skeleton = spawn("minecraft:skeleton", 6, 64, 6);
        // Taken before the kill, since the chest is expected where the ruler stood.
        BlockPos spot = ruler.m_20183_();

        String out = run("kill " + ruler.id + " player");

        assertTrue(out.contains("The minecraft:player empire has conquered the minecraft:zombie empire!"), out);
        assertEquals("minecraft:player", data().conqueredEmpires.get("minecraft:zombie"));
        assertFalse(data().activeRulers.contains("minecraft:zombie"));
        assertSame(Blocks.f_50087_, server.level.m_8055_(spot).m_60734_());
        assertEquals(BuiltInLootTables.f_78742_, ((ChestBlockEntity) server.level.m_7702_(spot)).lootTable);
        // The zombie at 20 64 20 is armed and given a tank; the one at 60 64 60 is too far, and
        // the skeleton is of another type.
        assertEquals("rifle", near.getMainHandItem().m_41720_().toString());
        assertEquals("superbwarfare:tank", ForgeRegistries.ENTITY_TYPES.getKey(near.m_20202_().m_6095_()).toString());
        assertTrue(far.getMainHandItem().m_41619_());
        assertNull(far.m_20202_());
        assertTrue(skeleton.getMainHandItem().m_41619_());
        assertNull(skeleton.m_20202_());
    }

    @Test
    void onlyAPlayerOrAnotherRulerConquersAndAnyDeathFreesTheType() {
        Mob zombieRuler = rollRuler("minecraft:zombie", 5, 5);
        // A death with no killer frees the type but conquers nothing.
        run("kill " + zombieRuler.id);
        assertTrue(data().conqueredEmpires.isEmpty());
        assertFalse(data().activeRulers.contains("minecraft:zombie"));

        zombieRuler = rollRuler("minecraft:zombie", 5, 5);
        Mob plain = spawn("minecraft:skeleton", 8, 64, 8);
        // A killer that is no ruler also conquers nothing.
        run("kill " + zombieRuler.id + " " + plain.id);
        assertTrue(data().conqueredEmpires.isEmpty());

        zombieRuler = rollRuler("minecraft:zombie", 5, 5);
        Mob skeletonRuler = rollRuler("minecraft:skeleton", 8, 8);
        Mob kin = spawn("minecraft:zombie", 6, 64, 6);
        String out = run("kill " + zombieRuler.id + " " + skeletonRuler.id);
        assertTrue(out.contains("The minecraft:skeleton empire has conquered the minecraft:zombie empire!"), out);
        assertEquals("minecraft:skeleton", data().conqueredEmpires.get("minecraft:zombie"));
        // Kin are not mounted when the conqueror is another ruler rather than the player.
        assertNull(kin.m_20202_());

        // A ruler removed without dying, as one that converts, frees its type too.
        skeletonRuler.m_146870_();
        assertFalse(data().activeRulers.contains("minecraft:skeleton"));
    }

    @Test
    void aConqueredTypeStopsTargetingItsOverlord() {
        run("/setruler minecraft:zombie");
        Mob zombie = spawn("minecraft:zombie", 3, 64, 3);
        Mob skeleton = spawn("minecraft:skeleton", 4, 64, 4);

        run("target " + zombie.id + " player", "target " + skeleton.id + " player");

        // A conquered zombie refuses the player as a target, while the skeleton accepts it; the
        // zombie may still target other mobs.
        assertNull(zombie.m_5448_());
        assertSame(server.player, skeleton.m_5448_());
        run("target " + zombie.id + " " + skeleton.id);
        assertSame(skeleton, zombie.m_5448_());
    }

    @Test
    void alliesJoinTheirOverlordsAndKinsFights() {
        run("/setruler minecraft:zombie");
        Mob ally = spawn("minecraft:zombie", 3, 64, 3);
        Mob farAlly = spawn("minecraft:zombie", 50, 64, 3);
        Mob enemy = spawn("minecraft:skeleton", 6, 64, 6);
        Mob other = spawn("minecraft:skeleton", 8, 64, 8);

        // The player attacks: allies take the player's target, not the skeletons.
        run("hit player " + enemy.id);
        // The ally near the fight takes the player's target, and the one at x 50 is out of range.
        // The untouched skeleton, kin of the one hit, turns on the player.
        assertSame(enemy, ally.m_5448_());
        assertNull(farAlly.m_5448_());
        assertSame(server.player, other.m_5448_());

        // The player is hurt: allies turn on the attacker.
        run("hit " + other.id + " player");
        assertSame(other, ally.m_5448_());

        // A mob is hurt: its kin turn on the attacker, but not on their overlord type.
        data().conqueredEmpires.put("minecraft:skeleton", "minecraft:zombie");
        Mob kin = spawn("minecraft:skeleton", 7, 64, 7);
        run("hit " + ally.id + " " + enemy.id);
        assertNull(kin.m_5448_());
        data().conqueredEmpires.remove("minecraft:skeleton");
        run("hit " + ally.id + " " + enemy.id);
        assertSame(ally, kin.m_5448_());

        // Self-inflicted damage changes nothing.
        run("hit " + kin.id + " " + kin.id);
        assertSame(ally, kin.m_5448_());
    }
}
