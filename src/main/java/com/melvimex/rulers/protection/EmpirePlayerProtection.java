package com.melvimex.rulers.protection;

import com.melvimex.rulers.world.EmpireSavedData;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "empirerulers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EmpirePlayerProtection {

    /**
     * Cancels damage to players and to mobs of player-owned empire types when either the immediate
     * entity or the one behind it belongs to such an empire. Checking both covers a friendly mob
     * hitting directly and a projectile fired by one.
     */
    @SubscribeEvent
    public static void onEntityHurt(LivingHurtEvent event) {
        Entity target = event.getEntity();
        DamageSource source = event.getSource();
        Entity directEntity = source.m_7640_();
        Entity causingEntity = source.m_7639_();

        boolean targetIsPlayer = target instanceof Player;
        boolean targetIsFriendlyMob = isFriendlyEmpireEntity(target);

        if (targetIsPlayer || targetIsFriendlyMob) {
            // Check if the source of damage is a friendly empire entity (projectile or melee)
            if (isFriendlyEmpireEntity(directEntity) || isFriendlyEmpireEntity(causingEntity)) {
                event.setCanceled(true);
                
                // If it was a projectile (arrow), remove it from the world so it doesn't stay
                if (directEntity instanceof Projectile projectile) {
                    projectile.m_146870_(); // discard()
                }
            }
        }
    }

    /**
     * Denies new effects on the same targets when the entity recorded as their last attacker is
     * friendly. The effect's own source is not examined.
     */
    @SubscribeEvent
    public static void onPotionApply(MobEffectEvent.Applicable event) {
        LivingEntity target = event.getEntity();
        // The event also fires on the client, where the saved data cannot be read
        if (target.m_9236_().f_46443_) return;
        boolean targetIsPlayer = target instanceof Player;
        boolean targetIsFriendlyMob = isFriendlyEmpireEntity(target);

        if (targetIsPlayer || targetIsFriendlyMob) {
            Entity attacker = target.m_21188_(); // Gets the mob that last hurt this entity
            if (isFriendlyEmpireEntity(attacker)) {
                event.setResult(Event.Result.DENY);
            }
        }
    }

    /**
     * A null entity, as with damage that has no entity behind it, counts as not friendly. The
     * lookup goes through EmpireSavedData.get, which throws unless the entity is in a ServerLevel,
     * so this can only run server-side. The owner must match the string exactly.
     */
    private static boolean isFriendlyEmpireEntity(Entity entity) {
        if (entity == null) return false;
        
        String entityKey = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        EmpireSavedData data = EmpireSavedData.get(entity.m_9236_());
        
        String empireOwner = data.conqueredEmpires.get(entityKey);
        // Returns true if the mob's conquered empire type is owned by "minecraft:player"
        return empireOwner != null && empireOwner.equals("minecraft:player");
    }
}
