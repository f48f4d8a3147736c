// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an entity with health, effects and a tick event.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    protected final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final RandomSource random;
    private float health = 20;
    private LivingEntity lastHurtByMob;
    public float zza, yBodyRot, yHeadRot;
    public boolean jumping;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        random = new RandomSource(level.m_213780_().m_188505_());
    }

    /** Adds the effect unless MobEffectEvent.Applicable answers DENY. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        // The stub replaces any effect of the same kind outright, where Minecraft merges the two
        // and keeps the longer or stronger.
        effects.put(effect.effect(), effect);
        return true;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() { return effects; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public RandomSource m_217043_() { return random; }
    public float getHealth() { return health; }
    public void m_21564_(float zza) { this.zza = zza; }
    public void m_6862_(boolean jumping) { this.jumping = jumping; }
    public void m_5618_(float rot) { yBodyRot = rot; }
    public void m_5616_(float rot) { yHeadRot = rot; }

    /**
     * Records the attacker, then posts LivingHurtEvent and LivingDamageEvent; either cancelled
     * stops the damage. At no health LivingDeathEvent is posted and the entity is removed.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || health <= 0) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        // Unlike Minecraft, the stub has no armour, no invulnerability ticks and no
        // LivingAttackEvent, and neither event carries the amount, so a handler cannot change it
        // as Forge allows.
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source))) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source))) return false;
        health -= amount;
        // The stub removes the entity at once, where Minecraft lets it lie dying for 20 ticks
        // first.
        if (health <= 0 && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) remove(RemovalReason.KILLED);
        return true;
    }

    @Override
    public void m_6074_() { hurt(new DamageSource(null, null), Float.MAX_VALUE); }

    @Override
    public void tick() {
        f_19797_++;
        if (!MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) aiStep();
        followVehicle();
    }

    /** The entity's own moves after its tick event. */
    protected void aiStep() {}
}
