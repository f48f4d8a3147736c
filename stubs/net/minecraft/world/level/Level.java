// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a world: a flat block map, its block entities and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = new RandomSource(0);
    public int nextEntityId = 1;

    public Level(MinecraftServer server) { this(server, false); }

    /** A client's copy of a world is client-side. */
    public Level(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }
    public MinecraftServer m_7654_() { return server; }
    public RandomSource m_213780_() { return random; }

    /** A block set here, or else the flat world: bedrock at y 0, dirt up to grass at y 63, air above. */
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        Block block = y == 0 ? Blocks.f_50752_ : y > 0 && y < 63 ? Blocks.f_50493_ : y == 63 ? Blocks.GRASS_BLOCK : Blocks.f_50016_;
        return block.m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        if (state.m_60734_() == Blocks.f_50087_) blockEntities.put(pos, new ChestBlockEntity());
        else blockEntities.remove(pos);
        return true;
    }

    /** Turns the block to air, dropping its items when drop is set; false when it was air already. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) {
            for (ItemStack stack : Block.m_49869_(state, null, pos, m_7702_(pos))) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, stack));
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Adds the entity unless EntityJoinLevelEvent is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    public Player m_46003_(UUID id) {
        return entities.stream().filter(e -> e instanceof Player && !e.isRemoved() && e.m_20148_().equals(id))
                .map(e -> (Player) e).findFirst().orElse(null);
    }

    /** The entities in the level, in the order they joined. */
    public List<Entity> entities() { return entities; }

    /** Ticks every entity once, then lets go of those removed. */
    public void tick() {
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
