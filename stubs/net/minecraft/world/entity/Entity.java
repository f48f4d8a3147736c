// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): anything that stands in the world with a position.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    /** The number the console knows the entity by. */
    public final int id;
    protected UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private double x, y, z;
    public float yRot, xRot;
    private Component customName;
    public boolean customNameVisible, noGravity, onGround = true, f_19812_;
    public float f_19789_;
    public Vec3 deltaMovement = new Vec3(0, 0, 0);
    public int f_19797_;
    private Entity vehicle;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = level.nextEntityId++;
        this.uuid = new UUID(level.m_213780_().m_188505_(), level.m_213780_().m_188505_());
    }

    public CompoundTag getPersistentData() { return persistentData; }
    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public UUID m_20148_() { return uuid; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The box the entity fills: its width around x and z, its height above its feet. */
    public AABB m_20191_() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }
    public double m_20275_(double px, double py, double pz) { return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz); }
    public double m_20280_(Entity o) { return m_20275_(o.x, o.y, o.z); }

    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || vehicle == this.vehicle || vehicle.isRemoved()) return false;
        this.vehicle = vehicle;
        m_6034_(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public Entity m_20202_() { return vehicle; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_6593_(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public Set<String> m_19880_() { return tags; }
    public void m_146870_() { remove(RemovalReason.DISCARDED); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason m_146911_() { return removalReason; }

    /** The entity leaves its level, once, for that reason: EntityLeaveLevelEvent is posted. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
    }
    public void m_6074_() { m_146870_(); }
    public MinecraftServer m_20194_() { return level.m_7654_(); }

    /** One tick of the world: the entity ages, then keeps to its vehicle. */
    public void tick() {
        f_19797_++;
        followVehicle();
    }

    /** A rider moves with its vehicle and gets off one that is gone. */
    protected void followVehicle() {
        if (vehicle != null && vehicle.isRemoved()) vehicle = null;
        if (vehicle != null) m_6034_(vehicle.x, vehicle.y, vehicle.z);
    }

    /** Why an entity left its level. No chunk is ever unloaded here, so every reason is for good. */
    public enum RemovalReason {
        KILLED, DISCARDED;

        public boolean m_146965_() { return true; }
    }
}
