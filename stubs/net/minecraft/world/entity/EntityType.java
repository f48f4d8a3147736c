// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an entity kind, its size, and how to make one.
package net.minecraft.world.entity;

import static net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES;

import java.util.function.BiFunction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ServerPlayer> PLAYER = register("minecraft:player", null, 0.6, 1.8);
    public static final EntityType<PathfinderMob> ZOMBIE = register("minecraft:zombie", PathfinderMob::new, 0.6, 1.95);
    public static final EntityType<PathfinderMob> SKELETON = register("minecraft:skeleton", PathfinderMob::new, 0.6, 1.99);
    public static final EntityType<ItemEntity> ITEM = register("minecraft:item", (t, l) -> new ItemEntity(l, 0, 0, 0, ItemStack.f_41583_), 0.25, 0.25);
    public static final EntityType<Projectile> ARROW = register("minecraft:arrow", Projectile::new, 0.5, 0.5);
    // Stands in for the companion mod's tank: a plain entity that others ride.
    public static final EntityType<Entity> TANK = register("superbwarfare:tank", Entity::new, 3.0, 2.0);

    private final BiFunction<EntityType<T>, Level, T> factory;
    public final double width, height;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, double width, double height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, double width, double height) {
        return ENTITY_TYPES.register(id, new EntityType<>(factory, width, height));
    }

    /** A new entity of this kind, not yet in the level; null for a kind that cannot be made so. */
    public T m_20615_(Level level) { return factory == null ? null : factory.apply(this, level); }
}
