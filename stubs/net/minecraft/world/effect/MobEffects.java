// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): the effects the mod and the stand-in world use.
package net.minecraft.world.effect;

import static net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS;

public class MobEffects {
    public static final MobEffect f_19619_ = MOB_EFFECTS.register("minecraft:glowing", new MobEffect());
    public static final MobEffect f_19607_ = MOB_EFFECTS.register("minecraft:fire_resistance", new MobEffect());
    public static final MobEffect POISON = MOB_EFFECTS.register("minecraft:poison", new MobEffect());
}
