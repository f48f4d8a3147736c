// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a point or direction in space.
package net.minecraft.world.phys;

public class Vec3 {
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }

    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    public Vec3 m_82546_(Vec3 v) { return m_82520_(-v.f_82479_, -v.f_82480_, -v.f_82481_); }

    public Vec3 m_82541_() {
        double len = Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
        return len < 1.0E-4 ? new Vec3(0, 0, 0) : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }
}
