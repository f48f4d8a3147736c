/*
 * Turns each PathfinderMob that joins a level, when m_5776_ is false, into an empire member. It
 * marks the mob as ruler or worker once in its persistent data, strips its existing goals, and
 * gives it a single priority-0 goal for its role along with a name and long-lasting effects.
 * Workers get their role from NPCEmpireManager.assignRole, which keeps one role per UUID in
 * memory.
 */
package com.melvimex.rulers.npcbuildsystem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class NPCEvents {
    @SubscribeEvent
    public static void onEntitySpawn(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof PathfinderMob mob && !event.getLevel().m_5776_()) {
            
            CompoundTag data = mob.getPersistentData();
            // The ruler/worker flag is written only when neither is present, so a mob that rejoins
            // keeps its earlier draw; 5% become rulers.
            if (!data.m_128441_("isRuler") && !data.m_128441_("isWorker")) {
                 if (Math.random() < 0.05) {data.m_128379_("isRuler", true);}
                 else {data.m_128379_("isWorker", true);}
            }
            // A mob also counts as a ruler when its m_19880_ set contains "ruler", whatever the
            // stored flag says.
            boolean isRuler = data.m_128471_("isRuler") || mob.m_19880_().contains("ruler");

            AttributeInstance followRange = mob.m_21051_(Attributes.f_22277_);
            if (followRange != null) followRange.m_22100_(128.0D);
            // Duration 999999 and amplifier 0, with ambient and visible both false.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 999999, 0, false, false));
            // Drop all existing goals so only the empire role goal remains
            mob.f_21345_.m_262460_(g -> true);
            mob.f_21346_.m_262460_(g -> true);

            if (isRuler) {
                mob.f_21345_.m_25352_(0, new NPCRulerDecisionGoal(mob));
                mob.m_6593_(Component.m_237113_("§6👑 Empire Ruler"));
                mob.m_20340_(true);
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 999999, 0, false, false));
            } else {
                NPCEmpireManager.Role role = NPCEmpireManager.assignRole(mob.m_20148_());
                if (role == NPCEmpireManager.Role.CRAFTER) {
                    mob.f_21345_.m_25352_(0, new NPCCrafterGoal(mob));
                    mob.m_6593_(Component.m_237113_("§d✨ Crafter"));
                } else if (role == NPCEmpireManager.Role.BUILDER) {
                    mob.f_21345_.m_25352_(0, new NPCBuilderGoal(mob));
                    mob.m_6593_(Component.m_237113_("§a🔨 Builder"));
                } else {
                    mob.f_21345_.m_25352_(0, new NPCMinerGoal(mob));
                    mob.m_6593_(Component.m_237113_("§7⛏ Miner"));
                }
                mob.m_20340_(true);
            }
        }
    }
}
