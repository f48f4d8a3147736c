// Stand-in for Forge 47 (stubs/, not part of the mod): an event about an effect on a living entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    public MobEffectEvent(LivingEntity entity) { super(entity); }

    /** Asks whether an effect may be applied; DENY keeps it off. */
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity) { super(entity); }
    }
}
