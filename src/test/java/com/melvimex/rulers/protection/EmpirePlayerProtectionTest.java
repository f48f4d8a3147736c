/*
 * Tests how mobs of the type set by "/setruler" relate to the player. Such mobs do not hurt the
 * player or each other, and while one of them is the player's last attacker (`m_21188_`) the
 * player is refused effects. Attacks and effects involving mobs of other types go through as
 * normal.
 */
package com.melvimex.rulers.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvimex.rulers.StandInTest;

import org.junit.jupiter.api.Test;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

class EmpirePlayerProtectionTest extends StandInTest {

    @Test
    void ownedMobsCannotHurtThePlayerOrEachOther() {
        run("/setruler minecraft:skeleton");
        Mob archer = spawn("minecraft:skeleton", 5, 64, 5);
        Mob friend = spawn("minecraft:skeleton", 6, 64, 6);
        Mob zombie = spawn("minecraft:zombie", 7, 64, 7);

        // The arrow is reported gone, and the player's health stays at its full 20.
        assertEquals("arrow 5 gone\n", run("shoot " + archer.id + " player"));
        assertEquals(20, server.player.getHealth());
        assertEquals("", run("hit " + archer.id + " " + friend.id));
        assertEquals(20, friend.getHealth());

        // An unowned target is hurt, and an unowned attacker hurts.
        assertEquals("arrow 6 gone\n", run("shoot " + archer.id + " " + zombie.id));
        // The unowned zombie drops from 20 to 18 health, and below its hit takes the player from
        // 20 to 19.
        assertEquals(18, zombie.getHealth());
        run("hit " + zombie.id + " player");
        assertEquals(19, server.player.getHealth());
    }

    @Test
    void effectsAreDeniedWhileAnOwnedMobIsTheLastAttacker() {
        run("/setruler minecraft:skeleton");
        Mob archer = spawn("minecraft:skeleton", 5, 64, 5);
        Mob zombie = spawn("minecraft:zombie", 7, 64, 7);

        run("shoot " + archer.id + " player");
        assertSame(archer, server.player.m_21188_());
        assertEquals("effect refused\n", run("effect player minecraft:poison"));

        run("hit " + zombie.id + " player");
        // Once the zombie is the last attacker, the owned skeleton no longer blocks the effect.
        assertEquals("effect applied\n", run("effect player minecraft:poison"));

        // On a client, where no saved data is at hand, effects pass untouched.
        Mob onClient = EntityType.ZOMBIE.m_20615_(new Level(server.server, true));
        assertTrue(onClient.m_7292_(new MobEffectInstance(MobEffects.POISON, 600, 0, false, true)));
    }
}
