// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): leads a mob in a straight line to a place until it gets there or is stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** Heads for where the entity stands now. */
    public boolean m_5624_(Entity entity, double speed) { return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); }

    public boolean m_26519_(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void m_26573_() { goal = null; }

    public boolean isDone() { return goal == null; }

    public void tick() {
        if (goal != null && mob.m_20275_(goal.f_82479_, goal.f_82480_, goal.f_82481_) < 1.0E-6) goal = null;
        if (goal != null) mob.m_21566_().m_6849_(goal.f_82479_, goal.f_82480_, goal.f_82481_, speed);
    }
}
