// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a player, with an inventory and a chat screen.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();

    public Player(EntityType<?> type, Level level) { super(type, level); }

    public Inventory m_150109_() { return inventory; }

    /** The player reads the message: the stand-in prints it. */
    public void m_213846_(Component message) { m_9236_().m_7654_().out.println(message.getString()); }
}
