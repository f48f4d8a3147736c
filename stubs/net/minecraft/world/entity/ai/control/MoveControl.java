// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): moves a mob a straight step toward the place it wants, once per setWantedPosition.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private final Mob mob;
    private Vec3 wanted;
    private double speed;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        wanted = new Vec3(x, y, z);
        this.speed = speed;
    }

    /** One step of 0.25 x speed blocks toward the wanted place, then waits for the next order. */
    public void tick() {
        if (wanted == null) return;
        Vec3 d = wanted.m_82546_(mob.m_20182_());
        double len = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82480_ * d.f_82480_ + d.f_82481_ * d.f_82481_);
        double step = 0.25 * speed;
        if (len <= step) mob.m_6034_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_);
        else mob.m_6034_(mob.m_20185_() + d.f_82479_ * step / len, mob.m_20186_() + d.f_82480_ * step / len, mob.m_20189_() + d.f_82481_ * step / len);
        wanted = null;
    }
}
