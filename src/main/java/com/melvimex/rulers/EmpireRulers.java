/*
 * Turns a small share of newly joined mobs into "rulers", and keeps shared EmpireSavedData
 * recording which entity types have a live ruler (activeRulers) and which type conquered which
 * (conqueredEmpires). Spawning fills activeRulers. Death or permanent removal frees a type again,
 * and a death by a player or another ruler also writes a conquest and hands out loot and gear. The
 * targeting and damage handlers read conqueredEmpires to stop mobs attacking their conqueror and
 * to rally kin or conquered mobs against attackers. Chat orders store a commander UUID and a
 * flight flag in mob persistent data, which the per-tick handler reads to walk mobs, or steer
 * their vehicles, toward their target or commander. Every handler identifies types by their
 * registry key string, such as "minecraft:zombie".
 */
package com.melvimex.rulers;

import com.melvimex.rulers.world.EmpireSavedData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge bus by its own constructor; every handler below keys its decisions on
 * registry id strings, and all but onPlayerChat return early when the level's f_46443_ flag is
 * set.
 */
@Mod("empirerulers")
public class EmpireRulers {

    /**
     * Persistent-data key for the ruler flag; its presence, even as false, means the ruler roll
     * for that mob has already been made.
     */
    public static final String NBT_IS_RULER = "IsEmpireRuler";
    /**
     * Persistent-data key holding the UUID of the player a mob follows, written by onPlayerChat
     * and read each tick by onMobTick.
     */
    public static final String NBT_COMMANDER = "EmpireCommander";
    /**
     * Persistent-data key set by "air support" and cleared by "ground assault"; it makes any
     * ridden vehicle fly.
     */
    public static final String NBT_FLIGHT_MODE = "EmpireFlightMode";

    public EmpireRulers() {
        // Without this registration none of the @SubscribeEvent methods would receive events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    // --- SPAWNING & INITIALIZATION ---
    @SubscribeEvent
    public void onEntitySpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof Mob mob) {
            CompoundTag nbt = mob.getPersistentData();
            // Full "namespace:path" id, used as the key into both collections in EmpireSavedData.
            String entId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).toString();
            EmpireSavedData data = EmpireSavedData.get(mob.m_9236_());

            // Player conquests are stored under the player's type key, which is what onRulerDeath
            // records when the killer is a player.
            boolean isConquered = "minecraft:player".equals(data.conqueredEmpires.get(entId));

            // The roll happens only on a mob's first join; on later joins, such as a reload from
            // disk, the stored flag is reused, so a mob cannot become a ruler twice.
            if (!nbt.m_128441_(NBT_IS_RULER)) {
                // A type conquered by a player, or one that already has a live ruler, gets an
                // explicit false, so at most one fresh ruler is created per type while one is
                // active.
                if (isConquered || data.activeRulers.contains(entId)) {
                    nbt.m_128379_(NBT_IS_RULER, false);
                } else {
                    // Only draws from mob.m_217043_() below 0.02f make a ruler, roughly 2 in 100
                    // first joins of eligible types.
                    boolean isRuler = mob.m_217043_().m_188501_() < 0.02f;
                    nbt.m_128379_(NBT_IS_RULER, isRuler);
                    if (isRuler) {
                        // The type is reserved right away, so the next spawn of the same type sees
                        // it in activeRulers and is not rolled.
                        data.activeRulers.add(entId);
                        data.m_77762_();
                    }
                }
            }

            // Runs on every join, including reloads, so rulers get the effect and label back each
            // time they enter a level.
            if (nbt.m_128471_(NBT_IS_RULER)) {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 999999, 0, false, false));
                // Only the path part of the id is used; "minecraft:zombie" gives "Ruler of
                // zombie".
                mob.m_6593_(Component.m_237113_("Ruler of " + ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).m_135815_()));
                mob.m_20340_(true);
                mob.m_21530_();
            }
        }
    }

    // --- CONQUEST SYSTEM ---
    @SubscribeEvent
    public void onRulerDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        LivingEntity dead = event.getEntity();
        // Deaths of non-ruler mobs change no saved data.
        if (dead.getPersistentData().m_128471_(NBT_IS_RULER)) {
            String deadEmpire = ForgeRegistries.ENTITY_TYPES.getKey(dead.m_6095_()).toString();
            Level level = dead.m_9236_();
            EmpireSavedData data = EmpireSavedData.get(level);

            // The type is freed whoever the killer was, even with no killer, so a later spawn of
            // that type can roll again unless a player conquered it.
            data.activeRulers.remove(deadEmpire);
            data.m_77762_();

            // Deaths with no living source, such as a fall, free the type but record no conquest.
            if (event.getSource().m_7639_() instanceof LivingEntity killer) {

                // Only a ruler or a player can conquer; for a player the recorded value is
                // "minecraft:player", the string onEntitySpawn and the chat and damage handlers
                // compare against.
                if (killer.getPersistentData().m_128471_(NBT_IS_RULER) || killer instanceof Player) {
                    String killerEmpire = ForgeRegistries.ENTITY_TYPES.getKey(killer.m_6095_()).toString();
                    // put replaces any earlier conqueror, so the latest killer owns the type.
                    data.conqueredEmpires.put(deadEmpire, killerEmpire);
                    data.m_77762_();

                    BlockPos pos = dead.m_20183_();
                    // The default state of Blocks.f_50087_ replaces whatever stood at the ruler's
                    // block position, with flag 3.
                    level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
                    BlockEntity blockEntity = level.m_7702_(pos);
                    // The loot table and a fresh random seed from the level are applied only if a
                    // ChestBlockEntity is found at that position.
                    if (blockEntity instanceof ChestBlockEntity chest) {
                        chest.m_59626_(BuiltInLootTables.f_78742_, level.m_213780_().m_188505_());
                    }

                    // Both full ids appear in the message, for example "The minecraft:player
                    // empire has conquered the minecraft:zombie empire!".
                    level.m_7654_().m_6846_().m_240416_(
                            Component.m_237113_("The " + killerEmpire + " empire has conquered the " + deadEmpire + " empire!"),
                            false
                    );

                    if (killer instanceof Player) {
                        // The box is centred on the dead ruler's block and grown by 40 in every
                        // direction.
                        AABB area = new AABB(pos).m_82400_(40.0D);
                        List<Mob> nearbyAllies = level.m_45976_(Mob.class, area);
                        // Both lookups are done once, before the loop, and use ids from other
                        // namespaces.
                        Item rifle = ForgeRegistries.ITEMS.getValue(new ResourceLocation("jeg", "rifle"));
                        EntityType<?> tankType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("superbwarfare", "tank"));

                        for (Mob ally : nearbyAllies) {
                            String allyId = ForgeRegistries.ENTITY_TYPES.getKey(ally.m_6095_()).toString();
                            // Only mobs of the dead ruler's own type within 40 blocks are
                            // equipped, not the dying ruler itself. The rifle and tank are skipped
                            // when their registry lookups return null.
                            if (allyId.equals(deadEmpire) && ally != dead) {
                                if (rifle != null) ally.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(rifle));
                                if (tankType != null) {
                                    // Each qualifying ally gets its own new tank, placed at the
                                    // ally's coordinates, added to the level, and then passed to
                                    // ally.m_20329_.
                                    Entity tank = tankType.m_20615_(level);
                                    if (tank != null) {
                                        tank.m_6034_(ally.m_20185_(), ally.m_20186_(), ally.m_20189_());
                                        level.m_7967_(tank);
                                        ally.m_20329_(tank);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // A ruler removed for good without dying, as when it converts into another mob, frees its
    // type as a death does; one unloaded with its chunk still rules.
    @SubscribeEvent
    public void onRulerRemoved(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        if (event.getLevel().f_46443_ || !entity.m_146911_().m_146965_()) return;
        if (entity.getPersistentData().m_128471_(NBT_IS_RULER)) {
            EmpireSavedData data = EmpireSavedData.get(event.getLevel());
            data.activeRulers.remove(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString());
            data.m_77762_();
        }
    }

    // --- AI BEHAVIOR ---
    @SubscribeEvent
    public void onTarget(LivingChangeTargetEvent event) {
        // A null new target means the mob is dropping its target, and nothing needs blocking.
        if (event.getEntity().m_9236_().f_46443_ || event.getNewTarget() == null) return;

        LivingEntity me = event.getEntity();
        LivingEntity target = event.getNewTarget();
        String meId = ForgeRegistries.ENTITY_TYPES.getKey(me.m_6095_()).toString();
        String tId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()).toString();
        EmpireSavedData data = EmpireSavedData.get(me.m_9236_());

        // Cancels any attempt to target a member of the type that conquered this mob's type. For
        // example, once a player kills the zombie ruler, zombies cannot pick players. Unconquered
        // types map to null, so equals is false.
        if (tId.equals(data.conqueredEmpires.get(meId))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;

        // Only living targets rally allies. Conquered mobs within 30 blocks of the player's box
        // whose conqueror is "minecraft:player" take the target, except the target itself, so a
        // conquered mob the player hits never targets itself.
        if (event.getTarget() instanceof LivingEntity target) {
            EmpireSavedData data = EmpireSavedData.get(player.m_9236_());
            String pId = ForgeRegistries.ENTITY_TYPES.getKey(player.m_6095_()).toString();

            AABB area = player.m_20191_().m_82400_(30.0D);
            List<Mob> nearbyAllies = player.m_9236_().m_45976_(Mob.class, area);

            for (Mob ally : nearbyAllies) {
                String allyId = ForgeRegistries.ENTITY_TYPES.getKey(ally.m_6095_()).toString();
                if (ally != target && pId.equals(data.conqueredEmpires.get(allyId))) {
                    ally.m_6710_(target);
                }
            }
        }
    }

    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        LivingEntity victim = event.getEntity();
        // Damage without a living source, such as fire or falling, rallies nobody.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        // Self-inflicted damage is ignored so a mob is never set to target itself here.
        if (victim == attacker) return;

        EmpireSavedData data = EmpireSavedData.get(victim.m_9236_());
        String attackerId = ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()).toString();

        AABB area = victim.m_20191_().m_82400_(30.0D);
        List<Mob> nearbyAllies = victim.m_9236_().m_45976_(Mob.class, area);

        // When a player is hurt, every player-conquered mob within 30 blocks turns on the
        // attacker; the return keeps the mob branch below from also running.
        if (victim instanceof Player) {
            String playerId = "minecraft:player";
            for (Mob ally : nearbyAllies) {
                String allyId = ForgeRegistries.ENTITY_TYPES.getKey(ally.m_6095_()).toString();
                if (playerId.equals(data.conqueredEmpires.get(allyId))) {
                    ally.m_6710_(attacker);
                }
            }
            return;
        }

        if (victim instanceof Mob victimMob) {
            String victimEmpire = ForgeRegistries.ENTITY_TYPES.getKey(victimMob.m_6095_()).toString();
            // True when the attacker's type is the recorded conqueror of the victim's type, for
            // example a player striking a zombie after conquering zombies; then no kin retaliate.
            boolean attackerIsOverlord = attackerId.equals(data.conqueredEmpires.get(victimEmpire));

            if (!attackerIsOverlord) {
                // Otherwise every mob of the victim's own type within 30 blocks, the victim
                // included, targets the attacker.
                for (Mob ally : nearbyAllies) {
                    String allyId = ForgeRegistries.ENTITY_TYPES.getKey(ally.m_6095_()).toString();
                    if (allyId.equals(victimEmpire)) {
                        ally.m_6710_(attacker);
                    }
                }
            }
        }
    }

    // --- CHAT COMMANDS ---
    @SubscribeEvent
    public void onPlayerChat(ServerChatEvent event) {
        // Lowercasing makes the phrase match case-insensitive, and contains() lets a phrase appear
        // anywhere in a longer message.
        String msg = event.getRawText().toLowerCase();
        Player player = event.getPlayer();
        EmpireSavedData data = EmpireSavedData.get(player.m_9236_());
        String pId = "minecraft:player";

        if (msg.contains("follow me") || msg.contains("stop following me") || msg.contains("air support") || msg.contains("ground assault")) {
            // "stop following me" does not contain "follow me", so the !stop test only rules out
            // messages like "stop, follow me".
            boolean startFollowing = msg.contains("follow me") && !msg.contains("stop");
            boolean airSupport = msg.contains("air support");
            boolean groundAssault = msg.contains("ground assault");

            // Orders reach mobs within 80 blocks of the speaker.
            AABB area = player.m_20191_().m_82400_(80.0);
            List<Mob> nearby = player.m_9236_().m_45976_(Mob.class, area);
            int voiceTroopsCount = 0;

            for (Mob ent : nearby) {
                String entId = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_()).toString();
                // The check is for any player conquest, not one by this speaker, so any player can
                // command those types and the speaker's UUID overwrites an earlier commander.
                if (pId.equals(data.conqueredEmpires.get(entId))) {
                    // The branches are exclusive and tried in order follow, stop, air, ground, so
                    // a message naming several orders applies only the first that matches each
                    // mob.
                    if (startFollowing) {
                        ent.getPersistentData().m_128362_(NBT_COMMANDER, player.m_20148_());
                        voiceTroopsCount++;
                    } else if (msg.contains("stop following me")) {
                        ent.getPersistentData().m_128473_(NBT_COMMANDER);
                        ent.m_21573_().m_26573_();
                        if (ent.m_20202_() != null) {
                            ent.m_20202_().m_20242_(false);
                        }
                        voiceTroopsCount++;
                    } else if (airSupport && ent.getPersistentData().m_128441_(NBT_COMMANDER)) {
                        ent.getPersistentData().m_128379_(NBT_FLIGHT_MODE, true);
                        voiceTroopsCount++;
                    } else if (groundAssault && ent.getPersistentData().m_128441_(NBT_COMMANDER)) {
                        ent.getPersistentData().m_128379_(NBT_FLIGHT_MODE, false);
                        if (ent.m_20202_() != null) ent.m_20202_().m_20242_(false);
                        voiceTroopsCount++;
                    }
                }
            }

            // Nothing is said when no mob obeyed. The reply text picks air over ground over follow
            // or hold, regardless of which branch counted the units.
            if (voiceTroopsCount > 0) {
                if (airSupport) player.m_213846_(Component.m_237113_("§b" + voiceTroopsCount + " units taking to the skies!"));
                else if (groundAssault) player.m_213846_(Component.m_237113_("§6" + voiceTroopsCount + " units returning to ground formation!"));
                else player.m_213846_(Component.m_237113_("§a" + (startFollowing ? voiceTroopsCount + " troops are now following you!" : voiceTroopsCount + " troops have been ordered to hold position.")));
            }
        }
    }

    // --- FOLLOWING, FLIGHT & TOUCH ENTRY ---
    @SubscribeEvent
    public void onMobTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof Mob mob) {
            CompoundTag nbt = mob.getPersistentData();

            // The commander is looked up by UUID on every tick; if m_46003_ finds no one, the
            // commander stays null and only the mob's target can be its focus.
            Player commander = null;
            if (nbt.m_128441_(NBT_COMMANDER)) {
                UUID commanderId = nbt.m_128342_(NBT_COMMANDER);
                commander = mob.m_9236_().m_46003_(commanderId);
            }

            LivingEntity target = mob.m_5448_();
            Entity vehicle = mob.m_20202_();

            // TOUCH ENTRY
            if (vehicle == null && nbt.m_128441_(NBT_COMMANDER) && mob.f_19797_ % 5 == 0) {
                // Checked only on ticks where f_19797_ is a multiple of 5, for commanded mobs not
                // riding anything. It scans entities within 0.5 blocks of the mob's box whose type
                // namespace is "superbwarfare" and keeps the first one that m_20329_ accepts.
                List<Entity> nearVehicles = mob.m_9236_().m_6249_(mob, mob.m_20191_().m_82400_(0.5D),
                        e -> ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).m_135827_().equals("superbwarfare"));
                for (Entity v : nearVehicles) {
                    if (mob.m_20329_(v)) {
                        vehicle = v;
                        break;
                    }
                }
            }

            // A current target outranks the commander, so a mob in a fight stops following until
            // the target is gone.
            Entity focus = (target != null) ? target : commander;

            if (focus != null) {
                // Horizontal distance only; an offset of 3 in x and 4 in z gives 5 whatever the
                // height gap.
                double distance2D = Math.sqrt(Math.pow(mob.m_20185_() - focus.m_20185_(), 2) + Math.pow(mob.m_20189_() - focus.m_20189_(), 2));
                boolean isCombat = (focus == target);
                // Following mobs close to within 5 blocks, while fighting ones hold off at 15.
                double stopDist = isCombat ? 15.0D : 5.0D;

                if (vehicle != null) {
                    String vName = ForgeRegistries.ENTITY_TYPES.getKey(vehicle.m_6095_()).m_135815_().toLowerCase();

                    // Aerial type is guessed from substrings of the vehicle's type path, so for
                    // example "attack_heli" or "fighter_jet" counts, and so does any path
                    // containing "air" or "f_".
                    boolean isAutoFlight = vName.contains("plane") || vName.contains("heli") ||
                            vName.contains("jet") || vName.contains("bomber") ||
                            vName.contains("fighter") || vName.contains("chopper") ||
                            vName.contains("bird") || vName.contains("mi_") || vName.contains("ah_") ||
                            vName.contains("f_") || vName.contains("f1") || vName.contains("f2") ||
                            vName.contains("f3") || vName.contains("su_") || vName.contains("mig_") ||
                            vName.contains("drone") || vName.contains("hawk") || vName.contains("apache") ||
                            vName.contains("air");

                    // The stored flight flag makes any vehicle aerial even when its path matched
                    // none of the substrings.
                    boolean isAerial = isAutoFlight || nbt.m_128471_(NBT_FLIGHT_MODE);

                    // Reset to 1.0f on every ridden tick; the ground hold branch below sets 0.0f,
                    // and this line undoes it on the next tick.
                    mob.m_21564_(1.0f);

                    if (isAerial) {
                        mob.m_6862_(true);
                        CompoundTag vehicleData = vehicle.getPersistentData();

                        // Set every known engine key
                        vehicleData.m_128379_("EngineOn", true);
                        vehicleData.m_128379_("engine_on", true);
                        vehicleData.m_128379_("isFlying", true);
                        vehicleData.m_128379_("running", true);

                        // Keep engines and rotors hot
                        vehicleData.m_128350_("Throttle", 1.0f);
                        vehicleData.m_128350_("throttle", 1.0f);
                        vehicleData.m_128350_("rotor_speed", 1.0f);
                        vehicleData.m_128350_("RotorSpeed", 1.0f);
                        vehicleData.m_128350_("Speed", 1.0f);
                    }

                    // Movement happens only outside the stop distance and while the m_20270_
                    // distance is under 150, so a focus further away leaves the vehicle alone.
                    if (distance2D > stopDist && mob.m_20270_(focus) < 150.0D) {
                        // Aerial vehicles aim 15 blocks above the focus; ground vehicles aim at it
                        // directly.
                        Vec3 focusPos = isAerial ? focus.m_20182_().m_82520_(0, 15, 0) : focus.m_20182_();
                        Vec3 vehiclePos = vehicle.m_20182_();
                        Vec3 dir = focusPos.m_82546_(vehiclePos).m_82541_();

                        double speed = isAerial ? 2.5D : 1.2D;
                        // Speed scales at 0.1 per horizontal block up to the cap. An aerial
                        // vehicle 20 blocks away moves 2.0 per tick, one 40 blocks away is held at
                        // 2.5, and a ground vehicle 8 blocks away moves 0.8.
                        double moveSpeed = Math.min(speed, distance2D * 0.1D);
                        if (moveSpeed < 0.2D) moveSpeed = 0.2D;

                        // Ground vehicles keep their height; aerial ones climb or dive in
                        // proportion to the vertical part of the direction.
                        double ySpeed = isAerial ? (dir.f_82480_ * moveSpeed) : 0;

                        double nextX = vehicle.m_20185_() + (dir.f_82479_ * moveSpeed);
                        double nextY = vehicle.m_20186_() + ySpeed;
                        double nextZ = vehicle.m_20189_() + (dir.f_82481_ * moveSpeed);

                        // The position is set directly each tick, so the vehicle's own movement
                        // logic is overridden while chasing.
                        vehicle.m_6034_(nextX, nextY, nextZ);

                        if (isAerial) {
                            vehicle.m_20242_(true);
                            vehicle.m_6853_(false);
                            vehicle.f_19789_ = 0;

                            // Gravity counter-acting
                            vehicle.m_20334_(0, ySpeed + 0.15D, 0);
                        } else {
                            vehicle.m_20334_(0, 0, 0);
                        }

                        // The same flag is set at the end of the hover branch, so both paths leave
                        // it true after changing motion.
                        vehicle.f_19812_ = true;

                        // The radian result of Mth.m_14136_ on the z and x parts is turned into
                        // degrees and shifted by 90. The same yaw goes to the vehicle and to three
                        // rotation setters on the mob so rider and vehicle face one way.
                        float yaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0D / Math.PI)) - 90.0F;
                        vehicle.m_146922_(yaw);
                        mob.m_146922_(yaw);
                        mob.m_5618_(yaw);
                        mob.m_5616_(yaw);

                        if (isAerial) {
                            // Pitch comes from the vertical part against the horizontal length and
                            // is negated before it is applied to the vehicle.
                            float pitch = (float) -(Mth.m_14136_(dir.f_82480_, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_)) * (180.0D / Math.PI));
                            vehicle.m_146926_(pitch);
                        }
                    }

                    else if (!isCombat && distance2D <= stopDist) {
                        // Reached only when following and already within 5 blocks; a fighting mob
                        // inside 15 blocks, or any mob past 150, leaves its vehicle untouched.
                        if (isAerial) {
                            vehicle.m_146926_(0);
                            vehicle.m_20242_(true);
                            vehicle.m_6853_(false);
                            vehicle.f_19789_ = 0;

                            // Hover between 14 and 16 blocks above the focus
                            if (vehicle.m_20186_() < focus.m_20186_() + 14.0D) {
                                // Below the band the vehicle is lifted 0.3 per tick, with upward
                                // velocity 0.4.
                                vehicle.m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + 0.3D, vehicle.m_20189_());
                                vehicle.m_20334_(0, 0.4D, 0);
                            } else if (vehicle.m_20186_() > focus.m_20186_() + 16.0D) {
                                vehicle.m_6034_(vehicle.m_20185_(), vehicle.m_20186_() - 0.3D, vehicle.m_20189_());
                                vehicle.m_20334_(0, -0.4D, 0);
                            } else {
                                // Inside the band a small upward velocity of 0.08 holds the
                                // vehicle in place.
                                vehicle.m_20334_(0, 0.08D, 0);
                            }
                        } else {
                            vehicle.m_20334_(0, 0, 0);
                            mob.m_21564_(0.0f);
                        }
                        vehicle.f_19812_ = true;
                    }
                }
                else {
                    // On foot, 3D distance decides: the mob paths toward the focus at 1.25 when it
                    // is farther than the stop distance and under 60 blocks away, issuing a new
                    // path only every tenth tick.
                    if (mob.m_20270_(focus) > stopDist && mob.m_20270_(focus) < 60.0D) {
                        if (mob.f_19797_ % 10 == 0) {
                            mob.m_21573_().m_5624_(focus, 1.25D);
                        }
                    }
                    else if (!isCombat && distance2D <= stopDist) {
                        // Only a following mob stops near its focus; the horizontal test here can
                        // differ from the 3D one above when heights differ.
                        if (mob.f_19797_ % 10 == 0) {
                            mob.m_21573_().m_26573_();
                        }
                    }
                }
            }
            else if (vehicle == null && nbt.m_128441_(NBT_COMMANDER)) {
                // A commanded mob with no focus and no vehicle, for example when its commander is
                // not found, has its navigation stopped every tenth tick, so it holds position.
                if (mob.f_19797_ % 10 == 0) {
                    mob.m_21573_().m_26573_();
                }
            }
        }
    }
}
