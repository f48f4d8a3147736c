// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** The block that holds the point (x, y, z). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_122012_() { return m_121945_(Direction.NORTH); }
    public BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }
    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }
    public BlockPos m_122024_() { return m_121945_(Direction.WEST); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.dx, d.dy, d.dz); }
    public BlockPos m_7949_() { return this; }

    /** Every position of the inclusive box between a and b. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        List<BlockPos> all = new ArrayList<>();
        for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++)
            for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
                for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++) all.add(new BlockPos(x, y, z));
        return all;
    }
}
