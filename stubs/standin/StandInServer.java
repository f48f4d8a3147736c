// Stand-in for the Minecraft 1.20.1 server with Forge 47 (stubs/, not part of the mod): creates a
// flat overworld with one player, loads the mod as Forge does, and takes typed lines as the
// player's actions, printing what the player reads.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class StandInServer {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private final PrintStream out;

    public StandInServer(PrintStream out) throws Exception {
        this.out = out;
        MinecraftForge.EVENT_BUS.clear();
        server = new MinecraftServer(out);
        level = server.m_129880_(Level.f_46428_);
        loadMods();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        player = new ServerPlayer(level, "Player");
        player.m_6034_(0.5, 64, 0.5);
        // The constructor posts no PlayerEvent.PlayerLoggedInEvent, which Forge posts when a
        // player logs in.
        server.m_6846_().players.add(player);
        level.m_7967_(player);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) s.run(line);
    }

    /**
     * As Forge does: finds each mod by its META-INF/mods.toml, constructs its @Mod class, then
     * registers its @Mod.EventBusSubscriber classes on the FORGE bus.
     */
    private static void loadMods() throws Exception {
        ClassLoader loader = StandInServer.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(f).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                }
            }
            for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) c.getConstructor().newInstance();
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Subscribers on the MOD bus are never registered and no setup events such as
                // FMLCommonSetupEvent are posted, whereas Forge registers such classes on the
                // mod's own bus and then fires its loading events.
                if (sub != null && sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) MinecraftForge.EVENT_BUS.register(c);
            }
        }
    }

    /** Carries out one typed line; a line that fails prints why. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "say" -> say(line.trim().substring(3).trim());
                case "spawn" -> spawn(w);
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) level.tick();
                }
                // The damage is the amount typed, 1 by default, rather than one worked out from
                // the attacker's attack damage and weapon as in Minecraft.
                case "hit" -> hit(entity(w[1]), living(w[2]), w.length > 3 ? Float.parseFloat(w[3]) : 1);
                case "shoot" -> shoot(entity(w[1]), living(w[2]));
                case "kill" -> {
                    Entity killer = w.length > 2 ? entity(w[2]) : null;
                    living(w[1]).hurt(new DamageSource(killer, killer), Float.MAX_VALUE);
                }
                case "target" -> ((Mob) entity(w[1])).m_6710_(living(w[2]));
                case "effect" -> out.println(living(w[1]).m_7292_(new MobEffectInstance(
                        get(ForgeRegistries.MOB_EFFECTS, w[2]), 600, 0, false, true)) ? "effect applied" : "effect refused");
                case "setblock" -> level.m_7731_(pos(w, 1), state(w[4]), 3);
                case "fill" -> {
                    for (BlockPos p : BlockPos.m_121940_(pos(w, 1), pos(w, 4))) level.m_7731_(p, state(w[7]), 3);
                }
                case "break" -> {
                    BlockPos p = pos(w, 1);
                    if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p, player))) out.println("break cancelled");
                    else level.m_46961_(p, player.gameMode != GameType.CREATIVE);
                }
                case "place" -> {
                    BlockPos p = pos(w, 1);
                    Direction face = Direction.valueOf(w[4].toUpperCase(Locale.ROOT));
                    // The typed block is set whatever the player holds, and this branch posts no
                    // BlockEvent.EntityPlaceEvent, which Forge posts after a player places a
                    // block.
                    if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, p, face))) out.println("place cancelled");
                    else level.m_7731_(p.m_121945_(face), state(w[5]), 3);
                }
                case "drop" -> {
                    ItemStack stack = new ItemStack(get(ForgeRegistries.ITEMS, w[1]), Integer.parseInt(w[2]));
                    ItemEntity item = new ItemEntity(level, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), stack);
                    if (level.m_7967_(item)) out.println("spawned " + item.id);
                }
                case "give" -> player.m_150109_().add(new ItemStack(get(ForgeRegistries.ITEMS, w[1]), Integer.parseInt(w[2])));
                case "tp" -> entity(w[1]).m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                case "block" -> {
                    BlockPos p = pos(w, 1);
                    out.println(level.m_8055_(p) + (level.m_7702_(p) instanceof ChestBlockEntity c ? " loot=" + c.lootTable : ""));
                }
                case "show" -> {
                    if (w.length > 1) out.println(describe(entity(w[1])));
                    else level.entities().stream().filter(e -> !e.isRemoved()).forEach(e -> out.println(describe(e)));
                }
                // Only saved data goes through save and load here; entities and blocks stay in
                // memory as they are, where a real restart would load them back from disk too.
                case "reload" -> level.m_8895_().reload();
                // The player leaves, and being the only one, is back at once as the same player.
                case "logout" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                default -> {
                    if (!w[0].startsWith("/")) throw new IllegalArgumentException("Unknown verb: " + w[0]);
                    server.getCommands().execute(line.trim().substring(1), player.createCommandSourceStack());
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    private void say(String text) {
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text))) {
            // The raw text is broadcast in angle brackets; Forge lets handlers change the message
            // through setMessage, which this event lacks, so no handler change reaches chat.
            server.m_6846_().m_240416_(Component.m_237113_("<" + player.name + "> " + text), false);
        }
    }

    private void spawn(String[] w) {
        Entity e = get(ForgeRegistries.ENTITY_TYPES, w[1]).m_20615_(level);
        if (e == null) throw new IllegalArgumentException("Cannot spawn " + w[1]);
        e.m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        if (level.m_7967_(e)) out.println("spawned " + e.id);
    }

    private void hit(Entity attacker, LivingEntity victim, float amount) {
        if (attacker instanceof ServerPlayer p && MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(p, victim))) {
            out.println("attack cancelled");
            return;
        }
        victim.hurt(new DamageSource(attacker, attacker), amount);
    }

    /** An arrow of the shooter's hits the victim: it sticks when it hurts, and bounces off when it does not. */
    private void shoot(Entity shooter, LivingEntity victim) {
        // The arrow never flies: it appears a block above the victim's feet and deals a fixed 2
        // damage, and this method posts no ProjectileImpactEvent, which Forge posts before an
        // arrow's hit.
        Projectile arrow = EntityType.ARROW.m_20615_(level);
        arrow.owner = shooter;
        arrow.m_6034_(victim.m_20185_(), victim.m_20186_() + 1, victim.m_20189_());
        if (!level.m_7967_(arrow)) return;
        if (victim.hurt(new DamageSource(arrow, shooter), 2)) arrow.m_146870_();
        out.println("arrow " + arrow.id + (arrow.isRemoved() ? " gone" : " bounced off"));
    }

    private static <V> V get(IForgeRegistry<V> registry, String id) {
        V value = registry.getValue(new ResourceLocation(id));
        if (value == null) throw new IllegalArgumentException("Unknown id: " + id);
        return value;
    }

    /** A block id with optional properties, as in minecraft:oak_door[half=upper]. */
    private static BlockState state(String text) {
        String[] parts = text.split("[\\[\\],=]");
        BlockState state = get(ForgeRegistries.BLOCKS, parts[0]).m_49966_();
        for (int i = 1; i + 1 < parts.length; i += 2) state = state.with(parts[i], parts[i + 1]);
        return state;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /** The entity with that number, or the player. */
    public Entity entity(String ref) {
        if (ref.equals("player")) return player;
        int id = Integer.parseInt(ref);
        return level.entities().stream().filter(e -> e.id == id && !e.isRemoved()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entity " + ref));
    }

    private LivingEntity living(String ref) {
        if (entity(ref) instanceof LivingEntity l) return l;
        throw new IllegalArgumentException("Not a living entity: " + ref);
    }

    /** One line about the entity: number, kind, place, name, target, vehicle, effects, data. */
    public static String describe(Entity e) {
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, "%d %s at %.2f %.2f %.2f",
                e.id, ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_()));
        if (e.getCustomName() != null) sb.append(" name=\"").append(e.getCustomName().getString()).append('"');
        if (e instanceof Mob m) sb.append(" target=").append(m.m_5448_() == null ? "-" : m.m_5448_().id);
        if (e.m_20202_() != null) sb.append(" vehicle=").append(e.m_20202_().id);
        if (e instanceof LivingEntity l) {
            sb.append(String.format(Locale.ROOT, " health=%.1f effects=", l.getHealth()));
            sb.append(l.getActiveEffects().keySet().stream().map(ForgeRegistries.MOB_EFFECTS::getKey).toList());
        }
        if (e instanceof Mob m) {
            if (!m.getMainHandItem().m_41619_()) sb.append(" hand=").append(m.getMainHandItem());
            sb.append(" goals=").append(m.f_21345_.all().stream().map(g -> g.getClass().getSimpleName()).toList());
        }
        if (e instanceof ItemEntity i) sb.append(" item=").append(i.m_32055_());
        sb.append(" data=").append(e.getPersistentData());
        if (e instanceof ServerPlayer p) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
                if (!p.m_150109_().m_8020_(i).m_41619_()) items.add(p.m_150109_().m_8020_(i).toString());
            }
            sb.append(" mode=").append(p.gameMode.name().toLowerCase(Locale.ROOT)).append(" inventory=").append(items);
        }
        return sb.toString();
    }
}
